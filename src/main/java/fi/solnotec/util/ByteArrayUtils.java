package fi.solnotec.util;

/**
 * Utilities for byte arrays.
 */
public abstract class ByteArrayUtils
{

    /**
     * Checks if byte arrays at given offsets are equal.
     */
    public static final boolean equals(byte[] a, int offset_a, byte[] b, int offset_b, int len)
    {
        if ((a == null) || (b == null))
            return false;
        // A zero len compares nothing and returns true unless an array is null or an offset lies
        // past its end.
        if (offset_a + len > a.length)
            return false;
        if (offset_b + len > b.length)
            return false;

        // Compare arrays.
        for (int i = 0; i < len; i++)
            if (a[offset_a+i] != b[offset_b+i])
                return false;

        // The arrays are equal.
        return true;
    }

    /**
     * Checks if byte arrays are equal. Empty arrays are never equal.
     */
    public static final boolean equals(byte[] a, byte[] b)
    {
        if ((a == null) || (b == null))
            return false;
        if (a.length == 0)
            return false;
        if (a.length != b.length)
            return false;

        // Compare arrays.
        for (int i = 0; i < a.length; i++)
            if (a[i] != b[i])
                return false;

        // The arrays are equal.
        return true;
    }

    /**
     * Finds an instance of data array starting from given offset in array.
     * 
     * @return index of found data or -1 if not found
     */
    public static final int find(byte[] array, int offset, int len, byte[] data, int doffset, int dlen)
    {
        // Clamps the search range to the array end. For example, length 10, offset 4 and len 20
        // give len 6, scanning starts 4 to 9.
        if (offset + len > array.length)
            len = array.length - offset;

        // A match that would run past the array end fails inside equals, so only complete matches
        // are returned.
        for (int i = offset; i < (offset + len); i++)
        {   
            // Test equality only if the first byte matches.
            if ((array[i] == data[doffset]) && (equals(array, i, data, doffset, dlen)))
                return i;
        }

        // The data was not found.
        return -1;
    }

}
