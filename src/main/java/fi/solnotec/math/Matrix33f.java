/*
 * Holds a 3x3 float matrix in column-major order, used for rotations that are built from a
 * quaternion, combined by multiplication, inverted and applied to Vec3F vectors. Methods whose
 * names start with set overwrite this matrix's own array and return this for chaining; the rest
 * allocate and return a new matrix. setIdentity copies from the shared IDENTITY instance, so that
 * instance's public array must stay unchanged.
 */
package fi.solnotec.math;

/**
 * A 3x3 matrix for storing one or multiple rotations/scales.
 * The class uses column-major layout for the matrix array.
 * The indices of the array map to the matrix as follows:
 *
 *      0  3  6
 *      1  4  7
 *      2  5  8
 *
 */
public class Matrix33f
{
    public static final Matrix33f IDENTITY = new Matrix33f();

    public float[] array = null;

    public Matrix33f()
    {
        array = new float[9];
        array[0] = 1.0f;
        array[4] = 1.0f;
        array[8] = 1.0f;
    }

    /**
     * The arguments fill the array in column order: m00, m01, m02 become indices 0, 1, 2, which is
     * the first column, so new Matrix33f(1, 2, 3, ...) has 1, 2, 3 down column 0.
     */
    public Matrix33f(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22)
    {
        array = new float[9];
        array[0] = m00;
        array[1] = m01;
        array[2] = m02;
        array[3] = m10;
        array[4] = m11;
        array[5] = m12;
        array[6] = m20;
        array[7] = m21;
        array[8] = m22;
    }

    public Matrix33f(Matrix33f m)
    {
        array = new float[9];
        System.arraycopy(m.array, 0, array, 0, 9);
    }

    /**
     * Copies the first nine entries of a, which are read in column-major order; a shorter array
     * makes arraycopy throw.
     */
    public Matrix33f(float[] a)
    {
        array = new float[9];
        System.arraycopy(a, 0, array, 0, 9);
    }

    /**
     * Construct rotation matrix from a (normalized) quaternion.
     * A null quaternion gives the identity matrix.
     */
    public static Matrix33f fromQuaternion(final QuatF q)
    {
        // Starts as identity, so a null quaternion returns the identity matrix unchanged.
        Matrix33f outM = new Matrix33f();

        if (q != null) {

            double sqx = q.x * q.x;
            double sqy = q.y * q.y;
            double sqz = q.z * q.z;

            double xy = q.x * q.y;
            double xz = q.x * q.z;
            double zy = q.y * q.z;
            double wx = q.w * q.x;
            double wy = q.y * q.w;
            double wz = q.w * q.z;

            // Standard unit-quaternion rotation; for 90 degrees about z (w = z = 0.7071, x = y =
            // 0), sqz = 0.5 and wz = 0.5, giving column 0 = (0, 1, 0), column 1 = (-1, 0, 0) and
            // column 2 = (0, 0, 1), so the x axis maps to y.
            outM.array[0] = (float) (1.0f - 2.0f * (sqy + sqz));
            outM.array[1] = (float) (2.0f * (xy + wz));
            outM.array[2] = (float) (2.0f * (xz - wy));

            outM.array[3] = (float) (2.0f * (xy - wz));
            outM.array[4] = (float) (1.0f - 2.0f * (sqx + sqz));
            outM.array[5] = (float) (2.0f * (zy + wx));

            outM.array[6] = (float) (2.0f * (xz + wy));
            outM.array[7] = (float) (2.0f * (zy - wx));
            outM.array[8] = (float) (1.0f - 2.0f * (sqx + sqy));
        } else {
            outM.array[0] = 1.0f;
            outM.array[4] = 1.0f;
            outM.array[8] = 1.0f;
        }
        return outM;
    }

    /**
     * Calculate determinant for this matrix.
     *
     */
    public float determinant()
    {
        // Cofactor expansion along row 0, whose entries sit at indices 0, 3 and 6; the identity
        // gives 1 * (1 * 1 - 0) = 1.
        return
            array[0] * (array[4] * array[8] - array[7] * array[5]) -
            array[3] * (array[1] * array[8] - array[7] * array[2]) +
            array[6] * (array[1] * array[5] - array[4] * array[2]);
    }

    public Matrix33f divide(float d)
    {
        // Float division by zero raises no exception: nonzero entries become infinite and zero
        // entries become NaN.
        return new Matrix33f(
                array[0] / d, array[1] / d, array[2] / d,
                array[3] / d, array[4] / d, array[5] / d,
                array[6] / d, array[7] / d, array[8] / d
                );
    }

    /**
     * Get column
     *
     * @param iCol 0..2 index of column
     * @return null, if column is not valid, column vector otherwise
     */
    public Vec3F getColumn(int iCol)
    {
        if (iCol >= 0 && iCol <= 2) {
            // Column c starts at index 3c, so column 2 reads indices 6, 7 and 8; an index outside
            // 0..2 returns null.
            iCol *= 3;
            return new Vec3F(array[iCol], array[iCol + 1], array[iCol + 2]);
        }
        return null;
    }

    /**
     * Get row
     *
     * @param row 0..2 index of row
     * @return null, if row is not valid, row vector otherwise
     */
    public Vec3F getRow(int row)
    {
        if (row >= 0 && row <= 2) {
            // Row r is spread with stride 3, so row 1 reads indices 1, 4 and 7.
            return new Vec3F(array[row], array[row + 3], array[row + 6]);
        }
        return null;
    }

    /**
     * Return inverse of this matrix (adjugate divided by determinant).
     *
     */
    public Matrix33f inverse()
    {
        // The nine values are the adjugate, the transposed cofactor matrix, given column by
        // column; for example the second argument is the cofactor of row 0, column 1, which is
        // stored at row 1, column 0.
        Matrix33f ans = new Matrix33f(
                array[4] * array[8] - array[7] * array[5],
                -(array[1] * array[8] - array[7] * array[2]),
                array[1] * array[5] - array[4] * array[2],

                -(array[3] * array[8] - array[6] * array[5]),
                array[0] * array[8] - array[6] * array[2],
                -(array[0] * array[5] - array[3] * array[2]),
                array[3] * array[7] - array[6] * array[4],
                -(array[0] * array[7] - array[6] * array[1]),
                array[0] * array[4] - array[3] * array[1]
                );
        // A singular matrix has determinant 0, so the result holds infinite or NaN entries instead
        // of throwing.
        return ans.divide(determinant());
    }

    public Matrix33f multiply(float d)
    {
        return new Matrix33f(
                array[0] * d, array[1] * d, array[2] * d,
                array[3] * d, array[4] * d, array[5] * d,
                array[6] * d, array[7] * d, array[8] * d
                );
    }

    /**
     * Multiply this matrix by b.
     */
    public Matrix33f multiply(Matrix33f b)
    {
        float[] ba = b.array;
        // Computes this * b: column j of the result is this matrix applied to column j of b, so
        // the first entry is row 0 of this (indices 0, 3, 6) dotted with column 0 of b (indices 0,
        // 1, 2).
        return new Matrix33f(
                array[0] * ba[0] + array[3] * ba[1] + array[6] * ba[2],
                array[1] * ba[0] + array[4] * ba[1] + array[7] * ba[2],
                array[2] * ba[0] + array[5] * ba[1] + array[8] * ba[2],

                array[0] * ba[3] + array[3] * ba[4] + array[6] * ba[5],
                array[1] * ba[3] + array[4] * ba[4] + array[7] * ba[5],
                array[2] * ba[3] + array[5] * ba[4] + array[8] * ba[5],

                array[0] * ba[6] + array[3] * ba[7] + array[6] * ba[8],
                array[1] * ba[6] + array[4] * ba[7] + array[7] * ba[8],
                array[2] * ba[6] + array[5] * ba[7] + array[8] * ba[8]
                );
    }

    /**
     * Multiply vector b by this matrix (this is the left side).
     */
    public  Vec3F multiply(Vec3F b)
    {
        float[] va = new float[3];
        // Row i of this matrix dotted with b gives component i, so this * b treats b as a column
        // vector.
        va[0] = array[0] * b.x + array[3] * b.y + array[6] * b.z;
        va[1] = array[1] * b.x + array[4] * b.y + array[7] * b.z;
        va[2] = array[2] * b.x + array[5] * b.y + array[8] * b.z;

        return new Vec3F(va);
    }

    /**
     * Set the content for this matrix.
     */
    public void set(float a[])
    {
        // Allocates the array only when it is missing, so an existing array object is refilled in
        // place.
        if (array == null) {
            array = new float[9];
        }
        System.arraycopy(a, 0, array, 0, 9);
    }

    public Matrix33f setIdentity()
    {
        System.arraycopy(IDENTITY.array, 0, array, 0, 9);
        return this;
    }

    /**
     * Set this matrix to the multiplication of a and b.
     */
    public Matrix33f setMultiply(float[] a, float[] b)
    {
        // check if we need to use a temporary array (otherwise we modify the matrix as we read the data)
        if (array == a) {
            // If this array is a, the result is this * b, and setMultiplyRight computes every
            // entry before writing; this also holds when a and b are both this array.
            setMultiplyRight(b);
            return this;

        } else if (array == b) {
            // If this array is b, the result is a * this, and setMultiplyLeft(a) computes it in
            // place; here a is always a different array.
            setMultiplyLeft(a);
            return this;
        }
        // we can use this matrix without worrying
        array[0] = a[0] * b[0] + a[3] * b[1] + a[6] * b[2];
        array[1] = a[1] * b[0] + a[4] * b[1] + a[7] * b[2];
        array[2] = a[2] * b[0] + a[5] * b[1] + a[8] * b[2];

        array[3] = a[0] * b[3] + a[3] * b[4] + a[6] * b[5];
        array[4] = a[1] * b[3] + a[4] * b[4] + a[7] * b[5];
        array[5] = a[2] * b[3] + a[5] * b[4] + a[8] * b[5];

        array[6] = a[0] * b[6] + a[3] * b[7] + a[6] * b[8];
        array[7] = a[1] * b[6] + a[4] * b[7] + a[7] * b[8];
        array[8] = a[2] * b[6] + a[5] * b[7] + a[8] * b[8];

        return this;
    }

    /**
     * Multiply this matrix with b. this = b * this
     *
     */
    public Matrix33f setMultiplyLeft(float[] b)
    {
        float x, y, z;

        // column 0
        x = b[0] * array[0] + b[3] * array[1] + b[6] * array[2];
        // Each new column depends only on the same old column of this matrix and on all of b, so a
        // column may be overwritten once its three values are held in x, y and z.
        y = b[1] * array[0] + b[4] * array[1] + b[7] * array[2];
        z = b[2] * array[0] + b[5] * array[1] + b[8] * array[2];

        array[0] = x;
        array[1] = y;
        array[2] = z;

        // column 1
        x = b[0] * array[3] + b[3] * array[4] + b[6] * array[5];
        y = b[1] * array[3] + b[4] * array[4] + b[7] * array[5];
        z = b[2] * array[3] + b[5] * array[4] + b[8] * array[5];

        array[3] = x;
        array[4] = y;
        array[5] = z;

        // column 2
        x = b[0] * array[6] + b[3] * array[7] + b[6] * array[8];
        y = b[1] * array[6] + b[4] * array[7] + b[7] * array[8];
        z = b[2] * array[6] + b[5] * array[7] + b[8] * array[8];

        array[6] = x;
        array[7] = y;
        array[8] = z;

        return this;
    }

    /**
     * Multiply this matrix with b. this = this * b
     */
    public Matrix33f setMultiplyRight(float[] b)
    {
        // Each new row needs every old column, so all nine results are held in locals before any
        // entry is written.
        float x0 = array[0] * b[0] + array[3] * b[1] + array[6] * b[2];
        float y0 = array[1] * b[0] + array[4] * b[1] + array[7] * b[2];
        float z0 = array[2] * b[0] + array[5] * b[1] + array[8] * b[2];

        float x1 = array[0] * b[3] + array[3] * b[4] + array[6] * b[5];
        float y1 = array[1] * b[3] + array[4] * b[4] + array[7] * b[5];
        float z1 = array[2] * b[3] + array[5] * b[4] + array[8] * b[5];

        float x2 = array[0] * b[6] + array[3] * b[7] + array[6] * b[8];
        float y2 = array[1] * b[6] + array[4] * b[7] + array[7] * b[8];
        float z2 = array[2] * b[6] + array[5] * b[7] + array[8] * b[8];

        array[0] = x0;
        array[1] = y0;
        array[2] = z0;

        array[3] = x1;
        array[4] = y1;
        array[5] = z1;

        array[6] = x2;
        array[7] = y2;
        array[8] = z2;

        return this;
    }

    /**
     * Convert current matrix to transposed.
     */
    public Matrix33f setTranspose() {
        float tmp;

        // swap 0,1 -> 1,0
        tmp = array[1];
        // Only the three off-diagonal pairs are swapped; the diagonal entries 0, 4 and 8 stay in
        // place.
        array[1] = array[3];
        array[3] = tmp;

        // swap 0,2 -> 2,0
        tmp = array[2];
        array[2] = array[6];
        array[6] = tmp;

        // swap 1,2 -> 2,1
        tmp = array[5];
        array[5] = array[7];
        array[7] = tmp;
        return this;
    }

    public String toString()
    {
        return toString(1, 3);
    }

    public String toString(int before, int after)
    {
        // With the defaults this gives "% 1.3f", where the space flag reserves a sign position, so
        // 1.0 prints as " 1.000" and -1.0 as "-1.000".
        String floatFormat = "% " + before + "." + after + "f";
        String vectorRow = floatFormat + ", " + floatFormat + ", " + floatFormat;
        // Each brace group prints three consecutive array entries, which form a column rather than
        // a row, so the identity prints as "{ {  1.000,  0.000,  0.000} ...".
        String result = "{ { " + String.format(vectorRow, array[0], array[1], array[2]) + "} ";
        result += "{ " + String.format(vectorRow, array[3], array[4], array[5]) + "} ";
        result += "{ " + String.format(vectorRow, array[6], array[7], array[8]) + "} }";
        return result;
    }

    /**
     * Get the transpose of this matrix (the actual matrix is not modified).
     */
    public Matrix33f transpose() {
        // Because the arguments are read column by column, the first column of the result is
        // indices 0, 3 and 6, which is row 0 of this matrix.
        return new Matrix33f(array[0], array[3], array[6],
                             array[1], array[4], array[7],
                             array[2], array[5], array[8]);

    }
}
