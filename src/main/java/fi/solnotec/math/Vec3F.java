package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * 3D point or vector using float values.
 */
public class Vec3F
{
    // ----------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------

    // Some predefined values.
    public static final Vec3F NULL = new Vec3F(0,0,0);
    /**
     * These shared instances have public, mutable fields. Changing one through set* or setAdd
     * changes it for every user, so treat them as read-only operands.
     */
    public static final Vec3F UNIT_X = new Vec3F(+1,0,0);
    public static final Vec3F UNIT_NEG_X = new Vec3F(-1,0,0);
    public static final Vec3F UNIT_Y = new Vec3F(0,+1,0);
    public static final Vec3F UNIT_NEG_Y = new Vec3F(0,-1,0);
    public static final Vec3F UNIT_NEG_Z = new Vec3F(0,0,-1);
    public static final Vec3F UNIT_Z = new Vec3F(0,0,+1);

    // ----------------------------------------------------------------------------
    // Fields.
    // ----------------------------------------------------------------------------

    // Vector position x-coordinate value.
    public float x = 0;

    // Vector position y-coordinate value.
    public float y = 0;

    // Vector position z-coordinate value.
    public float z = 0;

    // ----------------------------------------------------------------------------
    // Constructor & Initialization
    // ----------------------------------------------------------------------------

    /**
     * Create point at origo.
     */
    public Vec3F()
    {
    }

    /**
     * Create point at the given coordinates.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param z z coordinate.
     */
    public Vec3F(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Create point from Vec3D.
     * @param v source vector.
     */
    public Vec3F(Vec3D v)
    {
        // Narrowing from double may lose precision, and values beyond float range become infinite.
        this.x = (float) v.x;
        this.y = (float) v.y;
        this.z = (float) v.z;
    }

    /**
     * Copy constructor.
     * @param v source vector to copy.
     */
    public Vec3F(Vec3F v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /**
     * Create a point from a serialized string form.
     * @param serialStr string containing serialized point data in the form "<x> <y> <z>".
     * @see #serializeString().
     */
    public Vec3F(String serialStr)
    {
        // The fields start at 0, so any field that does not parse stays 0.
        parseString(serialStr);
    }

    /**
     * Create a vector form array of float values.
     * @param value values for the coordinate values of the new vector.
     */
    public Vec3F(float[] value)
    {
        // The array needs at least three elements. Any extra elements are ignored.
        this.x = value[0];
        this.y = value[1];
        this.z = value[2];
    }

    // ----------------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------------

    /**
     * Set vector data based on the given serialized string.
     * @param serialStr string containing serialized vector data in the form "<x> <y> <z>".
     * If the string is zero-length, nothing is done.
     */
    public void parseString(String serialStr)
    {
        // An empty string leaves the current values untouched. A null string throws
        // NullPointerException.
        if (serialStr.length() == 0) return;
        // Only single spaces separate fields. A double space or a leading space creates an empty
        // field, which either changes the count or fails to parse.
        String[] words = serialStr.split(" ");
        if (words.length == 3) {
            try {
                // If a later field fails to parse, the fields already assigned keep their new
                // values. For example, "1 a 3" sets x to 1 and leaves y and z as they were.
                x = Float.parseFloat(words[0]);
                y = Float.parseFloat(words[1]);
                z = Float.parseFloat(words[2]);
            } catch (NumberFormatException e) {
                Log.e("Vec3F", Log.getStackTraceString(e));
            }
        }
        else if (words.length < 3)
            Log.w("Vec3F", "Vec3F serial form contains too few data fields: " + words.length);
        else if (words.length > 3) {
            Log.w("Vec3F", "Vec3F serial form contains too many data fields: " + words.length);
        }
    }

    /**
     * Set vector data based on the given serialized string.
     * This method is like {@link #parseString(String)}, except that if passed in value is not
     * null, this method will parse and update the given value and return it, but if passed in
     * value is null, a new object will be created based on data and that is returned.
     * @param serialStr string containing vector data to convert.
     * @param result object value to update; if null, an matching object value will be created.
     * @return updated object value or if object value was null, newly created object value.
     * @see #parseString(String).
     */
    public static Vec3F parseString(String serialStr, Vec3F result)
    {
        // When result is null, the new vector starts at the origin, so unparsable input yields
        // zeros rather than null.
        if (result != null) result.parseString(serialStr);
        else result = new Vec3F(serialStr);
        return result;
    }

    /**
     * Set this point equal to another.
     * @param other instance to copy state from.
     */
    public Vec3F set(Vec3F other)
    {
        x = other.x;
        y = other.y;
        z = other.z;
        return this;
    }

    /**
     * Set this vector data based on the given array value.
     * @param v new vector data;
     * @return this vector.
     */
    public Vec3F set(float[] v)
    {
        // The array needs at least three elements. Any extra elements are ignored.
        x = v[0];
        y = v[1];
        z = v[2];
        return this;
    }

    /**
     * Set this point coordinate values.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param z z coordinate.
     */
    public Vec3F set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Modify this vector length to match the given value while keeping vector direction the same.
     * @param length new vector length to set.
     * @return vector matching the given length and direction of this vector.
     */
    public Vec3F setLength(double length)
    {
        // For a zero vector mult is infinite or NaN, and the result is NaN. A negative length
        // reverses the direction.
        double mult = length/length();
        x *= mult;
        y *= mult;
        z *= mult;
        return this;
    }

    /**
     * Normalize this vector. Elements that end up outside [-1,1] due to rounding
     * are clamped to their sign.
     * @return a unit length vector with the same direction as this vector.
     */
    public Vec3F setUnit()
    {
        // A zero vector gives 0/0, so every component becomes NaN. NaN fails the clamp tests below
        // and stays NaN.
        double len = length();
        x = (float) (x/len);
        y = (float) (y/len);
        z = (float) (z/len);
        // Rounding in the division can leave a component just past +-1. Clamping keeps later
        // asin/acos calls on these values in range.
        if (Math.abs(x) > 1) x = Math.signum(x);
        if (Math.abs(y) > 1) y = Math.signum(y);
        if (Math.abs(z) > 1) z = Math.signum(z);
        return this;
    }

    /**
     * Test if this is the zero vector (0,0,0).
     * @return true if values are 0, false otherwise.
     */
    public boolean isNull()
    {
        // -0.0 compares equal to 0, so a negative-zero vector also counts as null. NaN components
        // never do.
        return (x == 0 && y == 0 && z == 0);
    }

    /**
     * Pitch angle of this vector, assuming it is a unit vector.
     * @return pitch angle in radians.
     */
    public float getPitch()
    {
        // asin returns NaN when |y| > 1, so the vector must be normalised first. For example, y =
        // 1 gives pi/2.
        return (float) Math.asin(y);
    }

    /**
     * Yaw angle of this vector, measured from the negative z-axis.
     * @return yaw angle in radians.
     */
    public float getYaw()
    {
        // (0,0,-1) gives 0 and (1,0,0) gives pi/2. The result is in (-pi, pi].
        return (float) Math.atan2(x, -z);
    }

    /**
     * Set the given vector as a sum of two other vectors. That is result = v1 + v2.
     * @param v1 first vector addend.
     * @param v2 second vector addend.
     * @return this vector.
     */
    public Vec3F setSum(Vec3F v1, Vec3F v2)
    {
        x = v1.x+v2.x;
        y = v1.y+v2.y;
        z = v1.z+v2.z;
        return this;
    }

    /**
     * Add the given vector to this vector.
     * @param add vector addend to add to this vector.
     * @return this vector, added with the given vector.
     */
    public Vec3F setAdd(Vec3F add)
    {
        x += add.x;
        y += add.y;
        z += add.z;
        return this;
    }

    /**
     * Compute the sum of this vector and the given vector.
     * @param add vector addend.
     * @return the vector sum.
     */
    public Vec3F add(Vec3F add)
    {
        return new Vec3F(x+add.x, y+add.y, z+add.z);
    }

    /**
     * Subtract the given vector from this vector.
     * @param sub vector subtrahend to subtract from this vector.
     * @return this vector, subtracted by the given vector.
     */
    public Vec3F setSubtract(Vec3F sub)
    {
        x -= sub.x;
        y -= sub.y;
        z -= sub.z;
        return this;
    }

    /**
     * Compute difference between the given vectors.
     * @param v1 first vector to subtract from to get difference.
     * @param v2 second vector to subtract from to get difference.
     * @return this vector.
     */
    public Vec3F setDifference(Vec3F v1, Vec3F v2)
    {
        x = v1.x-v2.x;
        y = v1.y-v2.y;
        z = v1.z-v2.z;
        return this;
    }

    /**
     * Subtract this vector with the given vector and return the result.
     * @param sub vector subtrahend.
     * @return this vector minus the given vector.
     */
    public Vec3F subtract(Vec3F sub)
    {
        return new Vec3F(x-sub.x,y-sub.y,z-sub.z);
    }

    /**
     * Multiply this vector with a scalar.
     * @param scalar scalar multiple for each element.
     * @return multiplied vector.
     */
    public Vec3F multiply(double scalar)
    {
        // The product is computed in double and narrowed back to float.
        return new Vec3F((float) (x*scalar), (float) (y*scalar), (float) (z*scalar));
    }

    /**
     * Multiply this vector with a scalar.
     * @param scalar scalar multipliers for each element.
     * @return this vector.
     */
    public Vec3F setMultiply(double scalar)
    {
        x *= scalar;
        y *= scalar;
        z *= scalar;
        return this;
    }

    /**
     * Set this vector to the product of the given row vector and a 3x3 matrix: v^T*M.
     * @param vector source vector to multiply with the matrix.
     * @param matrix scalar multiple matrix for which the vector is essentially a row vector.
     */
    public void setMultiply(Vec3F vector, Matrix33f matrix)
    {
        float[] m = matrix.array;
        float vx = vector.x;
        float vy = vector.y;
        float vz = vector.z;
        // Results go into locals first because vector may be this vector. Writing this.x early
        // would corrupt the y and z rows. This is v^T*M, so it walks the columns m[0],m[3],m[6].
        float x = vx*m[0]+vy*m[3]+vz*m[6];
        float y = vx*m[1]+vy*m[4]+vz*m[7];
        this.z = vx*m[2]+vy*m[5]+vz*m[8];
        this.x = x;
        this.y = y;
    }

    /**
     * Set this vector to the product of a 3x3 matrix and the given vector: M*v.
     * @param matrix scalar multiple matrix.
     * @param vector source vector to multiply with the matrix.
     * @return this vector.
     */
    public Vec3F setMultiply(Matrix33f matrix, Vec3F vector)
    {
        float[] m = matrix.array;
        float x = vector.x*m[0]+vector.y*m[1]+vector.z*m[2];
        float y = vector.x*m[3]+vector.y*m[4]+vector.z*m[5];
        // z is written straight into this only after x and y are held in locals, and nothing reads
        // vector afterwards, so vector may be this vector itself. The matrix is row-major: m[0..2]
        // is the first row.
        this.z = vector.x*m[6]+vector.y*m[7]+vector.z*m[8];
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Multiply the given vector with a 3d matrix.
     * <pre>
     * for i = [1:3]
     * h[i] = v[1]*m[1][i]+v[2]*m[2][i]+v[3]*m[3][i]) // Here m ~ v^T*M
     * </pre>
     * @param h result vector into which the product of vector and matrix v^T*M is placed.
     * @param v source vector to multiply with the matrix.
     * @param m scalar multiple matrix.
     */
    public static void setMultiplyVectorMatrix(float[] h, final float[] v, final float[] m)
    {
        float x = v[0]*m[0]+v[1]*m[3]+v[2]*m[6];
        float y = v[0]*m[1]+v[1]*m[4]+v[2]*m[7];
        // h may alias v. The first two results are held in locals until every read of v is done.
        h[2] = v[0]*m[2]+v[1]*m[5]+v[2]*m[8];
        h[0] = x;
        h[1] = y;
    }

    /**
     * Multiply the given vector and the matrix and place result into the result vector.
     * <pre>
     * for i = [1:3]
     * h[i] = (m[i][1]*v[1]+m[i][2]*v[2]+m[i][3]*v[3])
     * </pre>
     * @param h result vector into which the product of matrix and vector m*v is placed.
     * @param m scalar multiple matrix.
     * @param v vector to multiply.
     */
    public static void setMultiplyMatrixVector(float[] h, float[] m, float[] v)
    {
        float x = m[0]*v[0]+m[1]*v[1]+m[2]*v[2];
        float y = m[3]*v[0]+m[4]*v[1]+m[5]*v[2];
        // h may be the same array as v, so x and y are buffered in locals and h[2] is written only
        // after its row has read v[0..2].
        h[2] = m[6]*v[0]+m[7]*v[1]+m[8]*v[2];
        h[0] = x;
        h[1] = y;
    }

    /**
     * Multiply the given vector by the matrix and place result into result vector.
     * <pre>
     * h[i] = (m[1][i]*v[1]+m[2][i]*v[2]+m[3][i]*v[3])
     * </pre>
     *
     * @param h result vector for the vector-matrix product v^T*M.
     * @param v vector to multiply by the matrix.
     * @param m scalar multiple matrix.
     */
    public static void setMultiply(float[] h, float[] v, Matrix33f m) {
        final float[] M = m.array;
        float x = v[0]*M[0]+v[1]*M[3]+v[2]*M[6];
        float y = v[0]*M[1]+v[1]*M[4]+v[2]*M[7];
        // h may be the same array as v, so x and y are buffered and h is written only after the
        // last read of v.
        h[2] = v[0]*M[2]+v[1]*M[5]+v[2]*M[8];
        h[0] = x;
        h[1] = y;
    }

    /**
     * Multiply the given matrix and vector and place result into result vector.
     * <pre>
     * h[i] = (m[i][1]*v[1]+m[i][2]*v[2]+m[i][3]*v[3])
     * </pre>
     * @param h result vector resulting from M*v.
     * @param m scalar multiple matrix.
     * @param v vector to multiply.
     */
    public static void setMultiply(float[] h, Matrix33f m, float[] v)
    {
        float[] M = m.array;
        float x = M[0]*v[0]+M[1]*v[1]+M[2]*v[2];
        float y = M[3]*v[0]+M[4]*v[1]+M[5]*v[2];
        // h may alias v. Only h[2] is stored directly, after the final reads of v.
        h[2] = M[6]*v[0]+M[7]*v[1]+M[8]*v[2];
        h[0] = x;
        h[1] = y;
    }

    /**
     * Return the coordinates of this vector as a float array.
     * @return array of x, y and z.
     */
    public float[] asFloatArray()
    {
        return new float[] { x, y, z };
    }

    /**
     * Return the coordinates of this vector as a double array.
     * @return array of x, y and z.
     */
    public double[] asDoubleArray()
    {
        return new double[] { x, y, z };
    }

    /**
     * Divide this vector by a scalar.
     * @param scalar scalar division to apply to each element.
     * @return divided vector.
     */
    public Vec3F divide(double scalar)
    {
        // Dividing by zero gives infinite components, or NaN for zero components.
        return new Vec3F((float) (x/scalar), (float) (y/scalar), (float) (z/scalar));
    }

    /**
     * Divide this vector by a scalar.
     * @param scalar scalar division to apply to each element.
     * @return this vector.
     */
    public Vec3F setDivide(double scalar)
    {
        // Dividing by zero gives infinite components, or NaN for zero components.
        x = (float) (x/scalar);
        y = (float) (y/scalar);
        z = (float) (z/scalar);
        return this;
    }

    /**
     * Length of vector from origo to this point.
     * @return length of vector this -> origo.
     */
    public double length()
    {
        // The sum of squares is computed in float before widening, so components above about
        // 1.8e19 overflow to infinity.
        return Math.sqrt(x*x+y*y+z*z);
    }

    /**
     * Compute square of vector length. In case you'd like to compare which is
     * larger or smaller of two vectors, using this method gives you larger
     * difference between them as the method will square the difference between
     * them.
     * @return length square of this vector.
     */
    public double lengthSqr()
    {
        // No square root is taken, which is cheaper and keeps the same ordering as length() for
        // comparisons. The sum is computed in float precision.
        return (x*x+y*y+z*z);
    }

    /**
     * Return length adjusted vector. Negative length changes vector direction as well.
     * @return a vector with the same direction as this vector and the given length.
     */
    public Vec3F length(float length)
    {
        // A zero vector yields NaN components. For example, (3,4,0) with length -10 gives
        // (-6,-8,0).
        double mult = length/length();
        return new Vec3F((float) (x*mult), (float) (y*mult), (float) (z*mult));
    }

    /**
     * Normalize this vector.
     * @return a unit length vector with the same direction as this vector.
     */
    public Vec3F unit()
    {
        // A zero vector gives NaN components. Unlike setUnit, there is no clamping here.
        double len = length();
        return new Vec3F((float)(x/len), (float)(y/len), (float)(z/len));
    }

    /**
     * Compute vector projection.
     * @param proj vector to project onto.
     * @return the projection of this vector onto the other vector.
     */
    public Vec3F proj(Vec3F proj)
    {
        // If proj is the zero vector, the ratio is 0/0 and the result is NaN.
        return proj.multiply(dot(proj)/proj.lengthSqr());
    }

    /**
     * Compute vector cross-product. Compute the normal of the plane formed by
     * two vectors.
     * @param v vector coordinates as 3-element vector.
     * @return this vector.
     */
    public Vec3F setCross(Vec3F v)
    {
        return setCross(this, v);
    }

    /**
     * Compute the result of a vector cross product (a x b) and place result in this vector.
     * @param v0 first vector for which cross product is computed.
     * @param v1 second vector for which cross product is computed.
     * @return this vector as a cross product (v0 x v1).
     */
    public Vec3F setCross(Vec3F v0, Vec3F v1)
    {
        // All six components are copied up front, so this vector may also be v0 or v1. The write
        // order below then does not matter.
        float ax = v0.x;
        float ay = v0.y;
        float az = v0.z;
        float bx = v1.x;
        float by = v1.y;
        float bz = v1.z;
        z = ax*by-ay*bx;
        x = ay*bz-az*by;
        y = az*bx-bz*ax;
        return this;
    }

    /**
     * Compute vector cross-product of this vector cross p.
     * @param p vector cross product multiplier.
     * @return result of vector cross product (a x b).
     */
    public Vec3F cross(Vec3F p)
    {
        return new Vec3F(y*p.z-z*p.y,z*p.x-x*p.z,x*p.y-y*p.x);
    }

    /**
     * Rotate this vector around X-axis -90 degrees.
     */
    public Vec3F setRotateIMinus90()
    {
        // (0,1,0) becomes (0,0,-1).
        float h = y;
        y = z;
        z = -h;
        return this;
    }

    /**
     * Rotate this vector around X-axis 90 degrees.
     */
    public Vec3F setRotateI90()
    {
        // (0,1,0) becomes (0,0,1), the same as rotateX(pi/2).
        float h = y;
        y = -z;
        z = h;
        return this;
    }

    /**
     * Rotate this vector around Y-axis -90 degrees.
     */
    public Vec3F setRotateJMinus90()
    {
        // (1,0,0) becomes (0,0,1).
        float h = z;
        z = x;
        x = -h;
        return this;
    }

    /**
     * Rotate this vector around Y-axis 90 degrees.
     */
    public Vec3F setRotateJ90()
    {
        // (1,0,0) becomes (0,0,-1), the same as rotateY(pi/2).
        float h = z;
        z = -x;
        x = h;
        return this;
    }

    /**
     * Compute dot product between two vectors.
     * @param v vector.
     * @return dot product: this vector * v.
     */
    public double dot(Vec3F v)
    {
        // The products and sum are computed in float and only then widened to double.
        return x*v.x+y*v.y+z*v.z;
    }

    /**
     * Add the given vector multiplied by a scalar to this vector.
     * @param d scalar multiplier.
     * @param v vector to multiply and add.
     * @return this vector.
     */
    public Vec3F setAddProduct(double d, Vec3D v)
    {
        // Each product is computed in double and narrowed before adding to the float field.
        x += (float) (v.x*d);
        y += (float) (v.y*d);
        z += (float) (v.z*d);
        return this;
    }

    /**
     * Compute length based angle difference between two vectors.
     * @param v reference vector.
     * @return angle between vectors.
     */
    public double angle(Vec3F v)
    {
        // If either vector has zero length, the division is 0/0 and the result is NaN. The result
        // lies in [0, pi].
        return Math.acos(this.dot(v)/(this.length()*v.length()));
    }

    /**
     * Distance between this and the given point.
     * @param point point of which distance is queried.
     * @return distance between points.
     */
    public double dist(Vec3F point)
    {
        // This allocates a temporary vector. The result is symmetric in the two points.
        return point.subtract(this).length();
    }

    /**
     * Return max length restricted vector. Essentially, if given vector length is larger
     * than the given length, the direction of given vector will be maintained while
     * the given length will be set as the new length. If the given vector length is
     * smaller that the given max length parameter, the vector is left unchanged.
     * Alternatively, if the given max length value is zero, the vector is set to zero.
     * @return updated this vector.
     */
    public Vec3F setMaxLength(float length)
    {
        if (length > 0) {
            // The ratio of the current length to the limit. For example, (6,8,0) with limit 5 gives
            // a ratio of 2 and becomes (3,4,0).
            float ratio = (float) (this.length()/length);
            if (ratio > 1) {
                x /= ratio;
                y /= ratio;
                z /= ratio;
            }
        }
        else if (length == 0) {
            // A limit of zero collapses the vector to the origin.
            x = y = z = 0;
        }
        // Don't adjust vector if given length value is negative.
        return this;
    }

    /**
     * Update vector value with the given vector rotated by the given quaternion.
     * @param quaternion quaternion used for rotation.
     * @param vector point or vector to rotate.
     * @return this vector.
     */
    public Vec3F setRotate(QuatF quaternion, final Vec3F vector)
    {
        // This is the rotation matrix of a quaternion, which is a pure rotation only when the
        // quaternion has unit length. Any other length also scales the result.
        double xx = quaternion.x * quaternion.x;
        double yy = quaternion.y * quaternion.y;
        double zz = quaternion.z * quaternion.z;
        double xy = quaternion.x * quaternion.y;
        double xz = quaternion.x * quaternion.z;
        double yz = quaternion.y * quaternion.z;
        double xw = quaternion.x * quaternion.w;
        double yw = quaternion.y * quaternion.w;
        double zw = quaternion.w * quaternion.z;
        double m00 = 1.0 - (yy + zz) * 2.0;
        double m01 = (xy - zw) * 2.0;
        double m02 = (xz + yw) * 2.0;
        double m10 = (xy + zw) * 2.0;
        double m11 = 1.0 - (xx + zz) * 2.0;
        double m12 = (yz - xw) * 2.0;
        double m20 = (xz - yw) * 2.0;
        double m21 = (yz + xw) * 2.0;
        double m22 = 1.0 - (xx + yy) * 2.0;
        // Components are copied before any field is written, so vector may be this vector.
        float vx = vector.x;
        float vy = vector.y;
        float vz = vector.z;
        x = (float) (m00 * vx + m01 * vy + m02 * vz);
        y = (float) (m10 * vx + m11 * vy + m12 * vz);
        z = (float) (m20 * vx + m21 * vy + m22 * vz);
        return this;
    }

    /**
     * Copy this vector and rotate it around the given axis and the given angle.
     * @param axis the vector of the axis of rotation.
     * @param angle circular rotation angle around the given axis specifying how to rotate the vector.
     * @return vector position rotated accordingly.
     */
    public Vec3F rotate(Vec3F axis, double angle)
    {
        // The axis is normalised here, so its length does not matter, but a zero axis gives NaN
        // components. For example, (1,0,0) rotated about (0,0,1) by pi/2 gives (0,1,0).
        final Vec3F u = axis.divide(axis.length());
        final double s = Math.sin(angle);
        final double c = Math.cos(angle);
        final double t = 1.0d-c;

        final float rx = (float) (x * (t * u.x * u.x + c) + y * (t * u.x * u.y - s * u.z) + z * (t * u.x * u.z + s * u.y));
        final float ry = (float) (x * (t * u.x * u.y + s * u.z) + y * (t * u.y * u.y + c) + z * (u.y * (t * u.z) - s * u.x));
        final float rz = (float) (x * (t * u.x * u.z - s * u.y) + y * (u.y * (t * u.z) + s * u.x) + z * (t * u.z * u.z + c));

        return new Vec3F(rx, ry, rz);
    }

    /**
     * Rotate this vector using the given quaternion.
     * @return a newly rotated vector.
     */
    public Vec3F rotate(QuatF quaternion)
    {
        // This is the same unit-quaternion matrix as setRotate. This vector is left untouched and
        // a new one is returned.
        double xx = quaternion.x * quaternion.x;
        double yy = quaternion.y * quaternion.y;
        double zz = quaternion.z * quaternion.z;
        double xy = quaternion.x * quaternion.y;
        double xz = quaternion.x * quaternion.z;
        double yz = quaternion.y * quaternion.z;
        double xw = quaternion.x * quaternion.w;
        double yw = quaternion.y * quaternion.w;
        double zw = quaternion.w * quaternion.z;
        double m00 = 1.0 - (yy + zz) * 2.0;
        double m01 = (xy - zw) * 2.0;
        double m02 = (xz + yw) * 2.0;
        double m10 = (xy + zw) * 2.0;
        double m11 = 1.0 - (xx + zz) * 2.0;
        double m12 = (yz - xw) * 2.0;
        double m20 = (xz - yw) * 2.0;
        double m21 = (yz + xw) * 2.0;
        double m22 = 1.0 - (xx + yy) * 2.0;
        float rx = (float) (m00 * x + m01 * y + m02 * z);
        float ry = (float) (m10 * x + m11 * y + m12 * z);
        float rz = (float) (m20 * x + m21 * y + m22 * z);
        return new Vec3F(rx, ry, rz);
    }

    /**
     * Rotate this vector around x-axis.
     * @param angle rotation angle around x-axis.
     */
    public Vec3F rotateX(double angle)
    {
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        // Positive angles rotate y toward z. For example, (0,1,0) by pi/2 gives (0,0,1).
        return new Vec3F(x,(float)(y*c-z*s),(float)(y*s+z*c));
    }

    /**
     * Rotate this vector around y-axis.
     * @param angle rotation angle around y-axis.
     */
    public Vec3F rotateY(double angle)
    {
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        // Positive angles rotate z toward x. For example, (1,0,0) by pi/2 gives (0,0,-1).
        return new Vec3F((float)(c*x+s*z),y,(float)(-s*x+c*z));
    }

    /**
     * Rotate this vector around Z-axis.
     * @param angle rotation angle around Z-axis.
     */
    public Vec3F rotateZ(double angle)
    {
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        // Positive angles rotate x toward y. For example, (1,0,0) by pi/2 gives (0,1,0).
        return new Vec3F((float)(c*x-s*y),(float)(s*x+c*y),z);
    }

    // ----------------------------------------------------------------------------
    // Object
    // ----------------------------------------------------------------------------

    /**
     * Duplicate vector instance.
     * @return duplicated vector instance.
     */
    @Override
    public Object clone()
    {
        // This builds a new Vec3F directly rather than calling super.clone(), so the copy is
        // always a plain Vec3F.
        return new Vec3F(x, y, z);
    }

    // ----------------------------------------------------------------------------
    // Java
    // ----------------------------------------------------------------------------

    /**
     * Like {@link #toString()} except this only shows as many decimals as given in call.
     * @param decimals number of decimals to show on screen.
     * @return string of this vector with given number of decimals.
     * @see #toString().
     */
    public String toString(int decimals)
    {
        // The default locale is used here, so the decimal separator may be a comma, unlike
        // toString(). The space flag pads positive values so columns line up, e.g. "( 1.00,
        // -2.00)".
        return String.format("(% ."+decimals+"f, % ."+decimals+"f, % ."+decimals+"f)", x, y, z);
    }

    /**
     * Return vector textual description using given format.
     * Note that no check is made for format length in relation to the vector length (3).
     * @param format format description containing as many formats as there are objects to print.
     * @see String#format().
     */
    public String toString(String format)
    {
        // The format receives x, y and z as three arguments in that order.
        return String.format(format, x, y, z);
    }

    @Override
    public String toString()
    {
        // Locale.US fixes '.' as the decimal separator.
        return String.format(Locale.US,"(% .4f, % .4f, % .4f)", x, y, z);
    }

    /**
     * Serialize vector values into a string.
     * Note that this method is the counterpart of the parse method,
     * {@link #parseString(String)}.
     * @return serialized string form of the vector.
     * @see #parseString(String s).
     */
    public String serializeString()
    {
        // Float.toString always uses '.' and round-trips exactly through Float.parseFloat in
        // parseString, whatever the locale.
        return Float.toString(x) + " " + Float.toString(y) + " " + Float.toString(z);
    }
}
