/*
 * Stores a double-precision quaternion with w as the real part and x, y, z as the imaginary part,
 * and provides the algebra to build, combine, interpolate and read rotations from it. Methods such
 * as multiply, conjugate, inverse, combineLinear and slerp return a new instance. The normalize
 * and set-prefixed methods overwrite this object and return it for chaining. Every product is the
 * Hamilton product with w first; diff builds on inverse and setMultiplyR, and slerp builds on dot
 * and combineLinear. The text form is four space-separated numbers in w x y z order, which
 * toString writes and parseString reads back.
 */
package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * Quaternion with double precision components, used to represent rotations.
 */
public class QuatD {

    // real part
    public double w;

    // imaginary part
    public double x;
    public double y;
    public double z;

    private static final QuatD IDENTITY = new QuatD(1.0, 0.0, 0.0, 0.0);

    ////////////////////////////////////////
    // creation

    public QuatD() {
        // Starts as the identity rotation (1, 0, 0, 0).
        w = 1.0;
        x = 0.0;
        y = 0.0;
        z = 0.0;
    }

    public QuatD(final double iw, final double ix, final double iy, final double iz) {
        w = iw;
        x = ix;
        y = iy;
        z = iz;
    }

    /**
     * Goes through set(Matrix33f), so the result has already passed through normalize().
     */
    public QuatD(final Matrix33f m) {
        set(m);
    }

    public QuatD(final QuatD q) {
        w = q.w;
        x = q.x;
        y = q.y;
        z = q.z;
    }

    public QuatD(final QuatF q) {
        w = q.w;
        x = q.x;
        y = q.y;
        z = q.z;
    }

    /**
     * Unlike the no-argument constructor, this one starts from Java's default 0.0 in every field.
     * A string that is empty, has fewer than four tokens or fails to parse therefore leaves zeros
     * or a partly filled quaternion, not the identity. A null string throws from quat.length().
     */
    public QuatD(final String quat) {
        parseString(quat);
    }

    /**
     * Reads indices 0 to 3 as w, x, y, z; a shorter array throws ArrayIndexOutOfBoundsException
     * and extra elements are ignored.
     */
    public QuatD(final double[] quat) {
        w = quat[0];
        x = quat[1];
        y = quat[2];
        z = quat[3];
    }

    public QuatD(final float[] quat) {
        w = quat[0];
        x = quat[1];
        y = quat[2];
        z = quat[3];
    }

    ////////////////////////////////////////
    // static

    public static QuatD create(final String valueStr, QuatD prop) {
        // A null or empty string returns prop untouched, which may itself be null. Otherwise an
        // existing prop is refilled in place, and a new object is allocated only when prop is
        // null.
        if (valueStr != null && valueStr.length() > 0) {
            if (prop != null) {
                prop.parseString(valueStr);
            } else {
                prop = new QuatD(valueStr);
            }
        }
        return prop;
    }

    ////////////////////////////////////////
    // methods

    public QuatD combineLinear(final QuatD q, final double scale0, final double scale1) {
        // Component-wise weighted sum scale0 * this + scale1 * q; the result is not normalized.
        return new QuatD(
                (w * scale0) + (q.w * scale1),
                (x * scale0) + (q.x * scale1),
                (y * scale0) + (q.y * scale1),
                (z * scale0) + (q.z * scale1));
    }

    /**
     * Negates the imaginary part; for a unit quaternion this is the inverse rotation, found
     * without a square root.
     */
    public QuatD conjugate() {
        return new QuatD(w, -x, -y, -z);
    }

    /**
     * Returns a difference of a quaternion.
     * diff = (this.inverse() * q)
     * @param q quaternion to compare against
     * @return the difference, or null if q is null
     */
    public QuatD diff(final QuatD q) {
        // A null argument returns null instead of throwing, so callers have to check the result.
        if (null == q) {
            return null;
        }
        // inverse() returns a new object, so multiplying it in place by q on the right leaves this
        // unchanged; with this as the identity the result equals q.
        QuatD res = inverse();
        res.setMultiplyR(q);
        return res;
    }

    /**
     * Plain four-component dot product; slerp takes its angle from the absolute value of this.
     */
    public double dot(final QuatD q) {
        return w * q.w + x * q.x + y * q.y + z * q.z;
    }

    /**
     * Each getAxisH method returns one row of the rotation matrix of a unit quaternion (H1 first,
     * H2 second, H3 third), and each getAxisV method returns the matching column. The formulas
     * assume unit length and do not normalize. Example for a 90 degree turn about z, w = z =
     * sqrt(0.5): H1 gives (1 - 2*0.5, 2*(0 - 0.5), 0) = (0, -1, 0).
     */
    public Vec3D getAxisH1D() {
        return new Vec3D(
                1.0 - 2 * (this.y * this.y + this.z * this.z),
                2 * (this.x * this.y - this.w * this.z),
                2 * (this.x * this.z + this.w * this.y));
    }

    /**
     * Same values as getAxisH1D, computed in double and narrowed to float per component.
     */
    public Vec3F getAxisH1F() {
        return new Vec3F(
                (float) (1.0 - 2 * (this.y * this.y + this.z * this.z)),
                (float) (2 * (this.x * this.y - this.w * this.z)),
                (float) (2 * (this.x * this.z + this.w * this.y)));
    }

    public Vec3D getAxisH2D() {
        return new Vec3D(
                2 * (this.x * this.y + this.w * this.z),
                1.0 - 2 * (this.x * this.x + this.z * this.z),
                2 * (this.y * this.z - this.w * this.x));
    }

    public Vec3F getAxisH2F() {
        return new Vec3F(
                (float) (2 * (this.x * this.y + this.w * this.z)),
                (float) (1.0 - 2 * (this.x * this.x + this.z * this.z)),
                (float) (2 * (this.y * this.z - this.w * this.x)));
    }

    public Vec3D getAxisH3D() {
        return new Vec3D(
                2 * (this.x * this.z - this.w * this.y),
                2 * (this.y * this.z + this.w * this.x),
                1.0 - 2 * (this.x * this.x + this.y * this.y));
    }

    public Vec3F getAxisH3F() {
        return new Vec3F(
                (float) (2 * (this.x * this.z - this.w * this.y)),
                (float) (2 * (this.y * this.z + this.w * this.x)),
                (float) (1.0 - 2 * (this.x * this.x + this.y * this.y)));
    }

    /**
     * Column counterpart of getAxisH1D, the image of the x axis under the rotation. With the same
     * 90 degree turn about z it gives (0, 1, 0), while the identity gives (1, 0, 0) for both.
     */
    public Vec3D getAxisV1D() {
        return new Vec3D(
                1.0 - 2 * (this.y * this.y + this.z * this.z),
                2 * (this.x * this.y + this.w * this.z),
                2 * (this.x * this.z - this.w * this.y));
    }

    public Vec3F getAxisV1F() {
        return new Vec3F(
                (float) (1.0 - 2 * (this.y * this.y + this.z * this.z)),
                (float) (2 * (this.x * this.y + this.w * this.z)),
                (float) (2 * (this.x * this.z - this.w * this.y)));
    }

    public Vec3D getAxisV2D() {
        return new Vec3D(
                2 * (this.x * this.y - this.w * this.z),
                1.0 - 2 * (this.x * this.x + this.z * this.z),
                2 * (this.y * this.z + this.w * this.x));
    }

    public Vec3F getAxisV2F() {
        return new Vec3F(
                (float) (2 * (this.x * this.y - this.w * this.z)),
                (float) (1.0 - 2 * (this.x * this.x + this.z * this.z)),
                (float) (2 * (this.y * this.z + this.w * this.x)));
    }

    /**
     * Third column, the image of the z axis; it differs from getAxisH3D only in the signs of the w
     * terms.
     */
    public Vec3D getAxisV3D() {
        return new Vec3D(
                2 * (this.x * this.z + this.w * this.y),
                2 * (this.y * this.z - this.w * this.x),
                1.0 - 2 * (this.x * this.x + this.y * this.y));
    }

    public Vec3F getAxisV3F() {
        return new Vec3F(
                (float) (2 * (this.x * this.z + this.w * this.y)),
                (float) (2 * (this.y * this.z - this.w * this.x)),
                (float) (1.0 - 2 * (this.x * this.x + this.y * this.y)));
    }

    /**
     * @return inverse of this quaternion
     */
    public QuatD inverse() {
        // Scales the conjugate by one over the length, so for a unit quaternion the result equals
        // conjugate(). A zero quaternion gives an infinite scale, and every component becomes NaN
        // because 0 times infinity is NaN.
        double invNorm = 1.0 / Math.sqrt(w * w + x * x + y * y + z * z);
        return new QuatD(
                this.w * invNorm,
                -this.x * invNorm,
                -this.y * invNorm,
                -this.z * invNorm);
    }

    public QuatD multiply(final QuatD q) {
        // Hamilton product this * q, which is not commutative. Example: i * j with this = (0, 1,
        // 0, 0) and q = (0, 0, 1, 0) gives z = 1 * 1 = 1 and zero elsewhere, that is k, while j *
        // i gives -k.
        return new QuatD(
                (w * q.w) - (x * q.x) - (y * q.y) - (z * q.z),      // real part
                (w * q.x) + (x * q.w) + (y * q.z) - (z * q.y),      // i
                (w * q.y) - (x * q.z) + (y * q.w) + (z * q.x),      // j
                (w * q.z) + (x * q.y) - (y * q.x) + (z * q.w));     // k
    }

    public QuatD multiply(final QuatD q, QuatD dst) {
        if (null == dst) {
            // A null destination gets a fresh quaternion; otherwise the caller's object is
            // overwritten and returned, so no allocation happens.
            dst = new QuatD();
        }

        // read all inputs first, dst may be this or q
        final double lw = w;
        final double rw = q.w;
        final double lx = x;
        final double rx = q.x;
        final double ly = y;
        final double ry = q.y;
        final double lz = z;
        final double rz = q.z;

        // Only the cached locals are read, so the order in which the four fields are written does
        // not change the result.
        dst.z = (lw * rz) + (lx * ry) - (ly * rx) + (lz * rw);      // k
        dst.w = (lw * rw) - (lx * rx) - (ly * ry) - (lz * rz);      // real part
        dst.x = (lw * rx) + (lx * rw) + (ly * rz) - (lz * ry);      // i
        dst.y = (lw * ry) - (lx * rz) + (ly * rw) + (lz * rx);      // j

        return dst;
    }

    public QuatD normalize() {
        double norm2 = this.w * this.w + this.x * this.x + this.y * this.y + this.z * this.z;
        // Rescales only when the squared length differs from 1 by more than 0.005, so small drift
        // is kept and no square root is taken. Example: w = 2 alone gives norm2 = 4, invNorm = 0.5
        // and w = 1, while norm2 = 1.004 is returned unchanged. A zero quaternion becomes NaN.
        if (Math.abs(norm2 - 1.0) > 0.005) {
            double invNorm = 1.0 / Math.sqrt(norm2);
            this.w *= invNorm;
            this.x *= invNorm;
            this.y *= invNorm;
            this.z *= invNorm;
        }

        return this;
    }

    public void parseString(final String quat) {
        if (quat.length() > 0) {
            // Splits on single spaces, so repeated spaces produce empty tokens that fail to parse.
            // Tokens after the fourth are ignored, and fewer than four tokens changes nothing.
            String[] tokens = quat.split(" ");
            if (tokens.length >= 4) {
                try {
                    // Fields are assigned one by one, so a failure on a later token keeps the new
                    // values already stored in earlier fields. The exception is only logged, not
                    // rethrown.
                    w = Double.parseDouble(tokens[0]);
                    x = Double.parseDouble(tokens[1]);
                    y = Double.parseDouble(tokens[2]);
                    z = Double.parseDouble(tokens[3]);
                } catch (NumberFormatException ex) {
                    Log.w("Quaternion", Log.getStackTraceString(ex));
                }
            }
        }
    }

    public void set(final double iw, final double ix, final double iy, final double iz) {
        w = iw;
        x = ix;
        y = iy;
        z = iz;
    }

    public void set(final Matrix33f m) {
        // The diagonal sits at indices 0, 4 and 8; the signs of the off-diagonal pairs below fit a
        // row-major layout, index row * 3 + column.
        double trace = m.array[0] + m.array[4] + m.array[8];
        double mult;

        // positive trace uses w, otherwise the largest diagonal element picks the component
        if (trace > 1e-08) {
            // For a rotation matrix trace + 1 = 4w^2, so root = 2|w| and mult = 1/(4w) turns the
            // antisymmetric differences into x, y, z. Example: the identity matrix gives trace 3,
            // root 2, w = 1, mult 0.25 and x = y = z = 0.
            double root = Math.sqrt(trace + 1.0);
            mult = 0.5 / root;
            w = root * 0.5;
            x = (m.array[7] - m.array[5]) * mult;
            y = (m.array[2] - m.array[6]) * mult;
            z = (m.array[3] - m.array[1]) * mult;
        } else if (m.array[0] > m.array[4] && m.array[0] > m.array[8]) {
            // Here 1 + m00 - m11 - m22 = 4x^2, so root = 2|x|, and mult divides the paired sums
            // and differences by 4x.
            double root = Math.sqrt(m.array[0] + 1.0f - m.array[4] - m.array[8]);
            mult = 0.5 / root;
            w = (m.array[7] - m.array[5]) * mult;
            x = root * 0.5;
            y = (m.array[1] + m.array[3]) * mult;
            z = (m.array[6] + m.array[2]) * mult;
        } else if (m.array[4] > m.array[8]) {
            double root = Math.sqrt(1.0f - m.array[0] + m.array[4] - m.array[8]);
            mult = 0.5 / root;
            w = (m.array[2] - m.array[6]) * mult;
            x = (m.array[1] + m.array[3]) * mult;
            y = root * 0.5;
            z = (m.array[5] + m.array[7]) * mult;
        } else {
            double root = Math.sqrt(1.0f - m.array[0] - m.array[4] + m.array[8]);
            mult = 0.5 / root;
            w = (m.array[3] - m.array[1]) * mult;
            x = (m.array[2] + m.array[6]) * mult;
            y = (m.array[5] + m.array[7]) * mult;
            z = root * 0.5;
        }

        // normalize() rescales only when the squared length differs from 1 by more than 0.005.
        normalize();
    }

    public void set(final QuatD q) {
        w = q.w;
        x = q.x;
        y = q.y;
        this.z = q.z;
    }


    /**
     * @param inc quaternion factor
     * @param dq vector treated as a pure quaternion
     * @return this + inc * dq
     */
    public QuatD setAddProduct(final QuatD inc, final Vec3D dq) {
        // Computes this += inc * (0, dq), treating dq as a pure quaternion. inc.w, inc.x and inc.y
        // are cached because inc may be this, and those fields are overwritten before later lines
        // read them. inc.z can be read live because z is written last and its own line does not
        // use it. Example: this = (0, 0, 0, 0), inc = identity and dq = (0.1, 0, 0) leave this =
        // (0, 0.1, 0, 0).
        final double dw_old = inc.w;
        final double dx_old = inc.x;
        final double dy_old = inc.y;

        // real part
        w += -dx_old * dq.x - dy_old * dq.y - inc.z * dq.z;

        // i
        x += dw_old * dq.x + dy_old * dq.z - inc.z * dq.y;

        // j
        y += dw_old * dq.y - dx_old * dq.z + inc.z * dq.x;

        // k
        z += dw_old * dq.z + dx_old * dq.y - dy_old * dq.x;

        return this;
    }

    /**
     * Float-vector form of the overload above; dq components widen to double in each product.
     */
    public QuatD setAddProduct(final QuatD inc, final Vec3F dq) {
        final double dw_old = inc.w;
        final double dx_old = inc.x;
        final double dy_old = inc.y;

        // real part
        w += -dx_old * dq.x - dy_old * dq.y - inc.z * dq.z;

        // i
        x += dw_old * dq.x + dy_old * dq.z - inc.z * dq.y;

        // j
        y += dw_old * dq.y - dx_old * dq.z + inc.z * dq.x;

        // k
        z += dw_old * dq.z + dx_old * dq.y - dy_old * dq.x;

        return this;
    }

    /**
     * Computes this += (0, dq) * inc, with the vector on the left. The cross-product terms flip
     * sign compared with inc * (0, dq), and the same caching lets inc be this.
     */
    public QuatD setAddProduct(final Vec3D dq, final QuatD inc) {
        final double dw_old = inc.w;
        final double dx_old = inc.x;
        final double dy_old = inc.y;

        // real part
        w += -dq.x * dx_old - dq.y * dy_old - dq.z * inc.z;

        // i
        x += dq.x * dw_old + dq.y * inc.z - dq.z * dy_old;

        // j
        y += -dq.x * inc.z + dq.y * dw_old + dq.z * dx_old;

        // k
        z += dq.x * dy_old - dq.y * dx_old + dq.z * dw_old;

        return this;
    }

    /**
     * @param dq vector treated as a pure quaternion
     * @param inc quaternion factor
     * @return this + dq * inc
     */
    public QuatD setAddProduct(final Vec3F dq, final QuatD inc) {
        final double dw_old = inc.w;
        final double dx_old = inc.x;
        final double dy_old = inc.y;

        // real part
        w += -dq.x * dx_old - dq.y * dy_old - dq.z * inc.z;

        // i
        x += dq.x * dw_old + dq.y * inc.z - dq.z * dy_old;

        // j
        y += -dq.x * inc.z + dq.y * dw_old + dq.z * dx_old;

        // k
        z += dq.x * dy_old - dq.y * dx_old + dq.z * dw_old;

        return this;
    }

    public QuatD setInverse() {
        // In-place form of inverse(): w is scaled by one over the length and x, y, z by its
        // negative, so a unit quaternion becomes its conjugate.
        double invNorm = 1.0 / Math.sqrt(w * w + x * x + y * y + z * z);
        this.w *= invNorm;
        this.x *= -invNorm;
        this.y *= -invNorm;
        this.z *= -invNorm;
        return this;
    }

    /**
     * Computes this = left * right, the same product as multiply(q), written into this.
     */
    public QuatD setMultiply(final QuatD left, final QuatD right) {
        // read all inputs first, left or right may be this
        final double lw = left.w;
        final double rw = right.w;
        final double lx = left.x;
        final double rx = right.x;
        final double ly = left.y;
        final double ry = right.y;
        final double lz = left.z;
        final double rz = right.z;

        this.z = (lw * rz) + (lx * ry) - (ly * rx) + (lz * rw);      // k
        this.w = (lw * rw) - (lx * rx) - (ly * ry) - (lz * rz);      // real part
        this.x = (lw * rx) + (lx * rw) + (ly * rz) - (lz * ry);      // i
        this.y = (lw * ry) - (lx * rz) + (ly * rw) + (lz * rx);      // j
        return this;
    }

    public QuatD setMultiplyL(final QuatD left) {
        // Computes this = left * this. Old w, x, y are cached because each is overwritten before a
        // later line needs it, and this.z keeps its old value until the last line assigns it.
        final double w_old = this.w;
        final double x_old = this.x;
        final double y_old = this.y;

        // real part
        this.w = left.w * w_old - left.x * x_old - left.y * y_old - left.z * this.z;

        // i
        this.x = left.w * x_old + left.x * w_old + left.y * this.z - left.z * y_old;

        // j
        this.y = left.w * y_old - left.x * this.z + left.y * w_old + left.z * x_old;

        // k
        this.z = left.w * this.z + left.x * y_old - left.y * x_old + left.z * w_old;

        return this;
    }

    public QuatD setMultiplyR(final QuatD right) {
        // Computes this = this * right, the in-place form used by diff; caching works as in
        // setMultiplyL, with this.z read live until the final line.
        final double w_old = this.w;
        final double x_old = this.x;
        final double y_old = this.y;

        // real part
        this.w = right.w * w_old - x_old * right.x - y_old * right.y - this.z * right.z;

        // i
        this.x = w_old * right.x + x_old * right.w + y_old * right.z - this.z * right.y;

        // j
        this.y = w_old * right.y - x_old * right.z + y_old * right.w + this.z * right.x;

        // k
        this.z = w_old * right.z + x_old * right.y - y_old * right.x + this.z * right.w;

        return this;
    }

    /**
     * Theta comes from |dot| so the interpolation takes the shorter arc. Rounding past 1 is capped
     * at 1 for acos.
     */
    public QuatD slerp(final QuatD q, final float factor) {
        // The signed dot is passed on so the second overload can flip one weight. This picks the
        // nearer of this and -this, which encode the same rotation.
        double dot = dot(q);
        double theta = Math.acos(Math.min(1.0, Math.abs(dot)));

        double sinTheta = Math.sin(theta);

        return slerp(q, factor, theta, dot, sinTheta);
    }

    /**
     * Expects theta = acos(|dot|) and sinTheta = sin(theta), as the overload above computes them.
     */
    public QuatD slerp(final QuatD q, final float factor, double theta, double dot, double sinTheta) {
        // If dot is plus or minus 1, sinTheta is 0, so the scales are linear instead of 0/0.
        double scale0 = sinTheta < 1e-6 ? 1.0 - factor : Math.sin((1f - factor) * theta) / sinTheta;
        // Example: dot = -0.5 gives theta = acos(0.5) = pi/3. At factor 0.5 both weights are
        // sin(pi/6) / sin(pi/3), about 0.577, and scale0 becomes -0.577 below. Factor 0 yields
        // this or -this, and factor 1 yields q.
        double scale1 = sinTheta < 1e-6 ? factor : Math.sin(factor * theta) / sinTheta;

        if (dot < 0) {
            scale0 = -scale0;
        }

        // The weighted sum is not renormalized. For unit inputs the sine weights keep it at unit
        // length, while the linear fallback is only close to unit.
        return combineLinear(q, scale0, scale1);
    }

    @Override
    public String toString() {
        // "%2f" sets a minimum width of 2 with the default six decimals. Locale.US keeps the
        // decimal separator a dot, so Double.parseDouble in parseString can read the text back.
        return String.format(Locale.US, "%2f %2f %2f %2f", w, x, y, z);
    }

    public String toString(final int digits) {
        // The inner format builds the pattern, with "%%" escaping to a literal percent sign;
        // digits = 3 yields "%2.3f %2.3f %2.3f %2.3f", which the outer format fills with w, x, y,
        // z.
        return String.format(Locale.US,
                String.format(Locale.US, "%%2.%df %%2.%df %%2.%df %%2.%df", digits, digits, digits, digits), w, x, y, z);
    }
}
