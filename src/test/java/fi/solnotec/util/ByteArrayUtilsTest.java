/*
 * Checks bounded search and range comparison of byte arrays on "abcabcab", where "abc" starts at 0
 * and 3, and a cut-short "ab" sits at 6.
 */
package fi.solnotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteArrayUtilsTest {

	@Test
	public void findStaysInItsRangeAndEqualsComparesRanges() {
		byte[] a = "abcabcab".getBytes(), abc = "abc".getBytes();
		assertEquals( 0, ByteArrayUtils.find( a, 0, a.length, abc, 0, 3 ) );
		assertEquals( 3, ByteArrayUtils.find( a, 1, a.length, abc, 0, 3 ) );
		assertEquals( -1, ByteArrayUtils.find( a, 1, 2, abc, 0, 3 ) );
		// An end past the array length is accepted and behaves like the length.
		assertEquals( 3, ByteArrayUtils.find( a, 1, 100, abc, 0, 3 ) );
		// From 4 the rest is "bcab", which holds no full "abc".
		assertEquals( -1, ByteArrayUtils.find( a, 4, 100, abc, 0, 3 ) );
		// Pattern offset 2 with length 1 is just "c", first found at 5.
		assertEquals( 5, ByteArrayUtils.find( a, 4, 100, abc, 2, 1 ) );
		assertTrue( ByteArrayUtils.equals( a, 3, abc, 0, 3 ) );
		assertFalse( ByteArrayUtils.equals( a, 4, abc, 0, 3 ) );
		assertFalse( ByteArrayUtils.equals( a, 6, abc, 0, 3 ) );
		assertTrue( ByteArrayUtils.equals( abc, "abc".getBytes() ) );
		assertFalse( ByteArrayUtils.equals( abc, "abd".getBytes() ) );
		assertFalse( ByteArrayUtils.equals( abc, a ) );
		// Two empty arrays count as not equal, and so does a null.
		assertFalse( ByteArrayUtils.equals( new byte[ 0 ], new byte[ 0 ] ) );
		assertFalse( ByteArrayUtils.equals( null, abc ) );
	}
}
