package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * Quaternion.
 */
public class QuatF {

    /**
     * The w component of this quaternion.
     */
    public float w;

    /**
     * The x component of this quaternion.
     */
    public float x;
    /**
     * The y component of this quaternion.
     */
    public float y;
    /**
     * The z component of this quaternion.
     */
    public float z;

    /**
     * Creates a new identity quaternion (w, x, y, z) = (1, 0, 0, 0).
     */
    public QuatF() {
        this.w = 1.f;
        this.x = 0.f;
        this.y = 0.f;
        this.z = 0.f;
    }

    /**
     * Constructs this quaternion with the specified values.
     * 
     * @param w
     *            the w component
     * @param x
     *            the x component
     * @param y
     *            the y component
     * @param z
     *            the z component
     */
    public QuatF(double w, double x, double y, double z) {
        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public QuatF(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Creates a quaternion from a rotation matrix.
     */
    public QuatF(Matrix33f m) {
        set(m);
    }

    /**
     * Creates a copy of a double precision quaternion.
     */
    public QuatF(QuatD q) {
        this.w = (float) q.w;
        this.x = (float) q.x;
        this.y = (float) q.y;
        this.z = (float) q.z;
    }

    /**
     * Copy constructor.
     */
    public QuatF(QuatF q) {
        this.w = q.w;
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
    }

    /**
     * If the string does not parse, the components stay at their default 0 or are only partly set.
     */
    public QuatF(String s) {
        parseString(s);
    }

    /**
     * The array needs at least four elements in w, x, y, z order. Extra elements are ignored.
     */
    public QuatF(double[] q) {
        this.w = (float) q[0];
        this.x = (float) q[1];
        this.y = (float) q[2];
        this.z = (float) q[3];
    }

    public QuatF(float[] q) {
        this.w = q[0];
        this.x = q[1];
        this.y = q[2];
        this.z = q[3];
    }

    /** Creates a new instance from a string. */
    public static QuatF create(String str, QuatF value) {
        // A null or empty string returns value untouched, which may be null.
        if (str != null && str.length() > 0) {
            if (value != null) {
                value.parseString(str);
            } else {
                value = new QuatF(str);
            }
        }
        return value;
    }
    
    /**
     * Construct a new quaternion from 3 Euler angles (radians).
     * 
     * @param yawZ
     *            the yaw value about the Z axis (in rad).
     * @param rollX
     *            the angle about the X axis (in rad).
     * @param pitchY
     *            the pitch value about the Y axis (in rad).
     * @return a new quaternion based on the Euler angles
     */
    @Deprecated
    public static QuatF fromEulerAnglesZXY(final double yawZ, final double rollX, final double pitchY) {
        // The product is Y * (X * Z), so applied to a vector the Z rotation acts first, then X,
        // then Y.
        return QuatF.fromRotationAxisY(pitchY).multiply(QuatF.fromRotationAxisX(rollX).multiply(QuatF.fromRotationAxisZ(yawZ)));
    }

    @Deprecated
    public static QuatF fromEulerAnglesZXYDeg(double yawZ, double rollX, double pitchY) {
        // 57.29577951308232 is degrees per radian (180 / pi), so each angle is converted to
        // radians.
        return QuatF.fromRotationAxisY(pitchY / 57.29577951308232).multiply(QuatF.fromRotationAxisX(rollX / 57.29577951308232).multiply(QuatF.fromRotationAxisZ(yawZ / 57.29577951308232)));
    }

    /**
     * Rotates by angles.
     *
     * @param yawAngle
     *            angle about y axis
     * @param pitchAngle
     *            angle about x axis
     * @param rollAngle
     *            angle about z axis
     * @return Quaternion
     */
    public static QuatF fromEulerRotationZXY(double yawAngle, double pitchAngle, double rollAngle) {
        // Despite the ZXY name, yawAngle turns about Y, pitchAngle about X and rollAngle about Z.
        // Z is applied first.
        return QuatF.fromRotationAxisY(yawAngle).multiply(QuatF.fromRotationAxisX(pitchAngle).multiply(QuatF.fromRotationAxisZ(rollAngle)));
    }

    public static QuatF fromEulerRotationZXYDeg(double yawAngle, double pitchAngle, double rollAngle) {
        return QuatF.fromRotationAxisY(yawAngle / 57.29577951308232).multiply(QuatF.fromRotationAxisX(pitchAngle / 57.29577951308232).multiply(QuatF.fromRotationAxisZ(rollAngle / 57.29577951308232)));
    }

    public static QuatF fromRotationAxisX(double angle) {
        // A rotation by angle uses the half angle: (cos(angle/2), sin(angle/2) * axis). For angle
        // = pi about X this gives (about 0, 1, 0, 0).
        angle /= 2;
        return new QuatF((float) Math.cos(angle), (float) Math.sin(angle), 0f, 0f);
    }
    
    public static QuatF fromRotationAxisY(double angle) {
        angle /= 2;
        return new QuatF((float) Math.cos(angle), 0f, (float) Math.sin(angle), 0f);
    }
    
    public static QuatF fromRotationAxisZ(double angle) {
        angle /= 2;
        return new QuatF((float) Math.cos(angle), 0f, 0f, (float) Math.sin(angle));
    }

    /**
     * Linearly combines this quaternion and q2.
     * 
     * @param q2 the other quaternion
     * @param n1 the weight of this quaternion
     * @param n2 the weight of q2
     * @return a new quaternion this * n1 + q2 * n2
     */
    public QuatF combineLinear(QuatF q2, double n1, double n2) {
        // The weights are not renormalized, so the result has unit length only when the weights
        // and inputs make it so.
        return new QuatF(w * n1 + q2.w * n2, x * n1 + q2.x * n2, y * n1 + q2.y * n2, z * n1 + q2.z * n2);
    }

    public QuatF conjugate() {
        return new QuatF(w, -x, -y, -z);
    }

    /**
     * Calculates difference between this and q.
     * 
     * @param q the other quaternion
     * @return inverse of this multiplied by q, or null if q is null
     */
    public QuatF diff(QuatF q) {
        if (q == null) {
            return null;
        }
        // inverse() returns a new object, so setMultiplyR does not modify this.
        return inverse().setMultiplyR(q);
    }

    public float dot(QuatF q) {
        return w * q.w + x * q.x + y * q.y + z * q.z;
    }

    /**
     * Returns the first axis of the rotation described by this quaternion.
     *
     * @return the first axis of this quaternion
     */
    public Vec3D getAxisH1D() {
        // Row 1 of the rotation matrix, valid for a unit quaternion. The V methods return the
        // columns, that is, the rows of the transpose.
        return new Vec3D(1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y));
    }

    public Vec3F getAxisH1F() {
        return new Vec3F(1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y));
    }

    /**
     * Returns the second axis of the rotation described by this quaternion.
     *
     * @return the second axis of this quaternion
     */
    public Vec3D getAxisH2D() {
        return new Vec3D(2 * (x * y + w * z), 1 - 2 * (x * x + z * z), 2 * (y * z - w * x));
    }

    public Vec3F getAxisH2F() {
        return new Vec3F(2 * (x * y + w * z), 1 - 2 * (x * x + z * z), 2 * (y * z - w * x));
    }

    /**
     * Returns the third axis of the rotation described by this quaternion.
     *
     * @return the third axis of this quaternion
     */
    public Vec3D getAxisH3D() {
        return new Vec3D(2 * (x * z - w * y), 2 * (z * y + w * x), 1 - 2 * (x * x + y * y));
    }

    public Vec3F getAxisH3F() {
        return new Vec3F(2 * (x * z - w * y), 2 * (z * y + w * x), 1 - 2 * (x * x + y * y));
    }

    public Vec3D getAxisV1D() {
        return new Vec3D(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y));
    }

    public Vec3F getAxisV1F() {
        return new Vec3F(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y));
    }

    public Vec3D getAxisV2D() {
        return new Vec3D(2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x));
    }

    public Vec3F getAxisV2F() {
        return new Vec3F(2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x));
    }

    public Vec3D getAxisV3D() {
        return new Vec3D(2 * (x * z + w * y), 2 * (z * y - w * x), 1 - 2 * (x * x + y * y));
    }

    public Vec3F getAxisV3F() {
        return new Vec3F(2 * (x * z + w * y), 2 * (z * y - w * x), 1 - 2 * (x * x + y * y));
    }

    public QuatF inverse() {
        // Dividing by the norm, not the squared norm, gives the true inverse only for unit length.
        // A zero quaternion yields NaN.
        double invNorm = 1.0 / Math.sqrt(w * w + x * x + y * y + z * z);
        return new QuatF((float) (w * invNorm), (float) (-x * invNorm), (float) (-y * invNorm), (float) (-z * invNorm));
    }

    /**
     * Multiplies <code>this</code> (as left) by <code>qParam</code> (as right) and
     * returns the product as a new quaternion.
     *
     * @param qParam the right side parameter.
     * @return result.
     * <p>
     *
     * result.\(w, x, y, z\) := <code>this</code>.\(w, x, y, z\) * <code>qParam</code>.\(w, x,
     * y, z\)
     */
    public QuatF multiply(QuatF qParam) {
        // Hamilton product, which is not commutative: a.multiply(b) rotates by b first, then by a.
        return new QuatF(w * qParam.w - x * qParam.x - y * qParam.y - z * qParam.z, // w
                           w * qParam.x + x * qParam.w + y * qParam.z - z * qParam.y, // x
                           w * qParam.y - x * qParam.z + y * qParam.w + z * qParam.x, // y
                           w * qParam.z + x * qParam.y - y * qParam.x + z * qParam.w); // z
    }

    public QuatF multiply(QuatF qParam, QuatF result) {
        if (result == null) {
            result = new QuatF();
        }

        // The inputs are copied first, so result may be this or qParam without corrupting the
        // product.
        final float w1 = w;
        final float w2 = qParam.w;
        final float x1 = x;
        final float x2 = qParam.x;
        final float y1 = y;
        final float y2 = qParam.y;
        final float z1 = z;
        final float z2 = qParam.z;

        result.z = w1 * z2 + x1 * y2 - y1 * x2 + z1 * w2; // z
        result.w = w1 * w2 - x1 * x2 - y1 * y2 - z1 * z2; // w
        result.x = w1 * x2 + x1 * w2 + y1 * z2 - z1 * y2; // x
        result.y = w1 * y2 - x1 * z2 + y1 * w2 + z1 * x2; // y

        return result;
    }

    /**
     * Normalizes this quaternion to unit length and returns it.
     *
     * This quaternion must be nonzero if you are going to normalize it in place.
     *
     * @return this quaternion, normalized
     */
    public QuatF normalize() {
        final double norm2 = w * w + x * x + y * y + z * z;

        // The tolerance applies to the squared length, so 1.004 is left unchanged and 1.006 is
        // rescaled. A zero quaternion gives invNorm = Infinity, and the components become NaN (0 *
        // Infinity).
        if (Math.abs(norm2 - 1) > 0.005) {
            final double invNorm = 1 / Math.sqrt(norm2);
            this.w *= invNorm;
            this.x *= invNorm;
            this.y *= invNorm;
            this.z *= invNorm;
        }

        return this;
    }

    /**
     * A null str throws. The text is split on single spaces, so doubled spaces produce empty
     * tokens that fail to parse. With fewer than four tokens nothing changes, and extra tokens are
     * ignored. On a parse error the components already parsed keep their new values, and the error
     * is logged, not thrown.
     */
    public void parseString(String str) {
        if (str.length() > 0) {
            String[] split = str.split(" ");
            if (split.length >= 4) {
                try {
                    this.w = Float.parseFloat(split[0]);
                    x = Float.parseFloat(split[1]);
                    y = Float.parseFloat(split[2]);
                    z = Float.parseFloat(split[3]);
                } catch (Exception ex) {
                    Log.w("Quaternion", Log.getStackTraceString(ex));
                }
            }
        }
    }

    public void set(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Shepperd's method. It picks the branch whose square root argument is largest (trace, or the
     * largest diagonal element), so s never divides by a tiny number. The indices are row-major.
     * For the identity matrix, trace = 3, sqrt = 2, w = 1 and x = y = z = 0.
     */
    public void set(Matrix33f m) {
        // Indexes
        //
        // 0 1 2
        // 3 4 5
        // 6 7 8

        double mTrace = m.array[0] + m.array[4] + m.array[8];
        double s;
        double sqrt;

        if (mTrace > 0.00000001) {
            sqrt = Math.sqrt(mTrace + 1.0);
            s = 0.5 / sqrt;
            w = (float) (sqrt * 0.5);
            x = (float) ((m.array[7] - m.array[5]) * s);
            y = (float) ((m.array[2] - m.array[6]) * s);
            z = (float) ((m.array[3] - m.array[1]) * s);
        }
        else if ((m.array[0] > m.array[4]) && (m.array[0] > m.array[8])) {
            sqrt = Math.sqrt(m.array[0] + 1.0f - m.array[4] - m.array[8]);
            s = 0.5 / sqrt;

            w = (float) ((m.array[7] - m.array[5]) * s);
            x = (float) (sqrt * 0.5);
            y = (float) ((m.array[1] + m.array[3]) * s);
            z = (float) ((m.array[6] + m.array[2]) * s);
        }
        else if (m.array[4] > m.array[8]) {
            sqrt = Math.sqrt(1.0f - m.array[0] + m.array[4] - m.array[8]);
            s = 0.5 / sqrt;

            w = (float) ((m.array[2] - m.array[6]) * s);
            x = (float) ((m.array[1] + m.array[3]) * s);
            y = (float) (sqrt * 0.5);
            z = (float) ((m.array[5] + m.array[7]) * s);
        }
        else {
            sqrt = Math.sqrt(1.0f - m.array[0] - m.array[4] + m.array[8]);
            s = 0.5 / sqrt;

            w = (float) ((m.array[3] - m.array[1]) * s);
            x = (float) ((m.array[2] + m.array[6]) * s);
            y = (float) ((m.array[5] + m.array[7]) * s);
            z = (float) (sqrt * 0.5);
        }

        // Rescales when the input matrix was not quite orthonormal.
        normalize();
    }

    public void set(QuatF q) {
        this.w = q.w;
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
    }

    /**
     * this += (QuatF) qParam * Vec3D vParam, with vParam taken as a pure quaternion.
     * 
     * @return this for chaining.
     */
    public QuatF setAddProduct(QuatF qParam, Vec3D vParam) {
        final double qw = qParam.w;
        final double qx = qParam.x;
        final double qy = qParam.y;
        final double qz = qParam.z;

        // The Hamilton product of qParam and (0, v). The double results are narrowed back to float
        // by the compound assignment, and nothing is normalized.
        w += -qx * vParam.x - qy * vParam.y - qz * vParam.z;
        x += qw * vParam.x + qy * vParam.z - qz * vParam.y;
        y += qw * vParam.y - qx * vParam.z + qz * vParam.x;
        z += qw * vParam.z + qx * vParam.y - qy * vParam.x;
        return this;
    }
    
    public QuatF setAddProduct(QuatF qParam, Vec3F vParam) {
        
        // this += (QuatF)qParam*(Vec3)vParam

        final double qw = qParam.w;
        final double qx = qParam.x;
        final double qy = qParam.y;
        final float qz = qParam.z;

        w += -qx * vParam.x - vParam.y * qy - qz * vParam.z;
        x += vParam.x * qw + vParam.z * qy - qz * vParam.y;
        y += vParam.y * qw - vParam.z * qx + qz * vParam.x;
        z += qw * vParam.z + vParam.y * qx - qy * vParam.x;
        return this;
    }

    /**
     * this += Vec3D vParam * (QuatF) qParam, with vParam taken as a pure quaternion.
     * 
     * @param vParam the left side vector
     * @param qParam the right side quaternion
     * @return this for chaining.
     */
    public QuatF setAddProduct(Vec3D vParam, QuatF qParam) {
        final double qw = qParam.w;
        final double qx = qParam.x;
        final double qy = qParam.y;
        final double qz = qParam.z;

        // With the vector on the left, the cross terms change sign compared with qParam * v.
        w += -vParam.x * qx - vParam.y * qy - qz * vParam.z;
        x += vParam.x * qw + qz * vParam.y - vParam.z * qy;
        y += -vParam.x * qz + vParam.y * qw + vParam.z * qx;
        z += vParam.x * qy - vParam.y * qx + vParam.z * qw;
        return this;
    }

    public QuatF setAddProduct(Vec3F v, QuatF q) {

        // this += (Vec3)v*(Quat)q

        final double qw = q.w;
        final double qx = q.x;
        final double qy = q.y;
        final float qz = q.z;

        w += -v.x * qx - v.y * qy - v.z * qz;
        x += v.x * qw + v.y * qz - v.z * qy;
        y += -v.x * qz + v.y * qw + v.z * qx;
        z += v.x * qy - v.y * qx + v.z * qw;
        return this;
    }

    public QuatF setInverse() {
        // Same scaling as inverse(), but applied in place.
        double invNorm = 1.0 / Math.sqrt(w * w + x * x + y * y + z * z);
        this.w *= invNorm;
        this.x *= -invNorm;
        this.y *= -invNorm;
        this.z *= -invNorm;
        return this;
    }

    /**
     * Multiplies <code>q1</code> (as left) by <code>q2</code> (as right) and stores it to
     * <code>this</code>.
     * 
     * @param q1
     *            the left side parameter.
     * @param q2
     *            the right side parameter.
     * @return this for chaining.
     *         <p>
     * 
     *         this.\(w, x, y, z\) := <code>q1</code>.\(w, x, y, z\) * <code>q2</code>.\(w,
     *         x, y, z\)
     */
    public QuatF setMultiply(QuatF q1, QuatF q2) {
        // The locals let this be q1 or q2.
        final float w1 = q1.w;
        final float w2 = q2.w;
        final float x1 = q1.x;
        final float x2 = q2.x;
        final float y1 = q1.y;
        final float y2 = q2.y;
        final float z1 = q1.z;
        final float z2 = q2.z;

        this.z = w1 * z2 + x1 * y2 - y1 * x2 + z1 * w2; // z
        this.w = w1 * w2 - x1 * x2 - y1 * y2 - z1 * z2; // w
        this.x = w1 * x2 + x1 * w2 + y1 * z2 - z1 * y2; // x
        this.y = w1 * y2 - x1 * z2 + y1 * w2 + z1 * x2; // y
        return this;
    }

    /**
     * Multiplies <code>qParam</code> (as left) by this quaternion and stores it to
     * <code>this</code>.
     *
     * @param qParam the left side parameter.
     * @return this for chaining.
     */
    public QuatF setMultiplyL(QuatF qParam) {
        // qParam must not be this: its fields are read again after w and x have been overwritten.
        // z is read on every line before it is assigned last, so it needs no saved copy.
        float w1 = w;
        float x1 = x;
        float y1 = y;

        w = qParam.w * w1 - qParam.x * x1 - qParam.y * y1 - qParam.z * z;
        x = qParam.w * x1 + qParam.x * w1 + qParam.y * z - qParam.z * y1;
        y = qParam.w * y1 - qParam.x * z + qParam.y * w1 + qParam.z * x1;
        z = qParam.w * z + qParam.x * y1 - qParam.y * x1 + qParam.z * w1;
        return this;
    }

    /**
     * Multiply this quaternion by <code>qParam (as right)</code> and store it to
     * <code>this</code>.
     * <p>
     * <pre>
     * this = this.\(w, x, y, z\) * <code>q1</code>.\(w, x, y, z\)
     * 
     * (rw + ri + rj + rk) = (w + ix + jy + kz)(w2 + i*x2 + j*y2 * k*z2)
     * 
     * w = (w*w2) - (x*x2) - (y*y2) - (z*z2)
     * x = (w*x2) + (x*w2) + (y*z2) - (z*y2)
     * y = (w*y2) - (x*z2) + (y*w2) + (z*x2)
     * z = (w*z2) + (x*y2) - (y*x2) + (z*w2)
     * </pre>
     * 
     * @param qParam the right side parameter.
     * @return this for chaining.
     */
    public QuatF setMultiplyR(QuatF qParam) {
        final float w1 = w;
        final float x1 = x;
        final float y1 = y;
        final float z1 = z;

        // qParam must not be this, because qParam.w, x and y are read after this.w, x and y
        // change.
        w = w1 * qParam.w - x1 * qParam.x - y1 * qParam.y - z1 * qParam.z;
        x = w1 * qParam.x + x1 * qParam.w + y1 * qParam.z - z1 * qParam.y;
        y = w1 * qParam.y - x1 * qParam.z + y1 * qParam.w + z1 * qParam.x;
        z = w1 * qParam.z + x1 * qParam.y - y1 * qParam.x + z1 * qParam.w;
        return this;
    }

    /**
     * Spherical linear interpolation.
     *
     * If the dot product is negative, the angle is greater than 90 degrees and
     * the weight of this quaternion is negated.
     * 
     * @param q2 the target quaternion
     * @param blend the interpolation factor
     * @return the interpolated quaternion
     */
    public QuatF slerp(QuatF q2, float blend) {
        // Calculate angle between them.
        double cosHalfTheta = w * q2.w + x * q2.x + y * q2.y + z * q2.z;
        // Taking the absolute value keeps halfTheta within [0, pi/2], so the interpolation follows
        // the shorter arc. The float dot product can round slightly above 1, so it is capped at 1
        // for acos.
        double halfTheta = Math.acos(Math.min(1.0, Math.abs(cosHalfTheta)));
        double sinHalfTheta = Math.sin(halfTheta);

        return slerp(q2, blend, halfTheta, cosHalfTheta, sinHalfTheta);
    }

    /**
     * halfTheta, cosHalfTheta and sinHalfTheta must come from the same pair, with halfTheta =
     * acos(|cosHalfTheta|), as the other overload computes them.
     */
    public QuatF slerp(QuatF q2, float blend, double halfTheta, double cosHalfTheta, double sinHalfTheta) {
        // If the two quaternions are equal or opposite, sinHalfTheta is 0, so the weights are
        // linear instead of 0/0.
        double scalePrev = sinHalfTheta < 1e-6 ? 1.0 - blend : Math.sin((1.f - blend) * halfTheta) / sinHalfTheta;
        double scaleNext = sinHalfTheta < 1e-6 ? blend : Math.sin((blend) * halfTheta) / sinHalfTheta;

        // A negative dot means q2 lies on the far hemisphere, so this quaternion's weight is
        // negated to blend toward -this, which is the same rotation.
        if (cosHalfTheta < 0.0) {
            // this is the shortest path.
            scalePrev = -scalePrev;
        }

        // The result is not normalized after blending.
        return combineLinear(q2, scalePrev, scaleNext);
    }

    @Override
    public String toString() {
        // "%2f" sets only a minimum width of 2 with six decimals. The output is in the
        // space-separated form parseString reads.
        return String.format(Locale.US, "%2f %2f %2f %2f", w, x, y, z);
    }

    public String toString(int decimals) {
        // The doubled %% escapes build the real format first. For decimals = 3 this is "%2.3f
        // %2.3f %2.3f %2.3f".
        return String.format(Locale.US, String.format(Locale.US, "%%2.%df %%2.%df %%2.%df %%2.%df", decimals, decimals, decimals, decimals), w, x, y, z);
    }
}
