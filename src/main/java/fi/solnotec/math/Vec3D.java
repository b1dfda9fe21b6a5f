/*
 * A mutable three-component double vector with two styles of operation: plain methods such as add,
 * cross, rotate and unit return a new Vec3D and leave this one unchanged, while set-prefixed
 * methods overwrite this vector's fields and return this so calls can be chained. Rotations come
 * in three forms: by a QuatF quaternion expanded into a 3x3 matrix, by an axis and angle through
 * the Rodrigues matrix, and about a single coordinate axis. serializeString and parseString form a
 * round trip through a space-separated text form, and parse problems are logged rather than
 * thrown.
 */
package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * Three component vector.
 */
public class Vec3D {
	/**
	 * Public and mutable, so any holder of a reference can change them; every set-prefixed method
	 * writes them in place.
	 */
	public double x, y, z;

	public Vec3D() {
		this.z = 0.0;
		this.y = 0.0;
		this.x = 0.0;
	}

	public Vec3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3D(Vec3D other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	/**
	 * Each float component widens to double exactly.
	 */
	public Vec3D(Vec3F other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	/**
	 * Fields start at 0, so an empty, malformed or wrong-length string leaves zeros, apart from
	 * any components assigned before a number failed to parse.
	 */
	public Vec3D(String src) {
		this.parseString(src);
	}

	/**
	 * Only the first three elements are read; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Vec3D(double[] src) {
		this.x = src[0];
		this.y = src[1];
		this.z = src[2];
	}

	public Vec3D(float[] src) {
		this.x = src[0];
		this.y = src[1];
		this.z = src[2];
	}

	/**
	 * With a non-null reuse the parsed values go into that instance and it is returned; otherwise
	 * a new vector is allocated.
	 */
	public static Vec3D parseString(String src, Vec3D reuse) {
		if(reuse != null) {
			reuse.parseString(src);
		} else {
			reuse = new Vec3D(src);
		}
		return reuse;
	}

	public Vec3D add(Vec3D other) {
		return new Vec3D(x + other.x, y + other.y, z + other.z);
	}

	/**
	 * Cosine of the angle from the normalized dot product, in radians; e.g. (1,0,0) and (0,1,0)
	 * give acos(0) = π/2, while a zero-length vector gives 0/0 = NaN.
	 */
	public double angle(Vec3D other) {
		return Math.acos(dot(other) / (length() * other.length()));
	}

	public double[] asDoubleArray() {
		return new double[]{x, y, z};
	}

	public float[] asFloatArray() {
		return new float[]{(float) x, (float) y, (float) z};
	}

	@Override
	public Object clone() {
		return new Vec3D(x, y, z);
	}

	/**
	 * Locals are read before the new vector is built; e.g. (1,0,0) x (0,1,0) = (0,0,1).
	 */
	public Vec3D cross(Vec3D other) {
		double x1 = x;
		double y1 = y;
		double z1 = z;
		double x2 = other.x;
		double y2 = other.y;
		double z2 = other.z;

		return new Vec3D(y1 * z2 - z1 * y2, z1 * x2 - x1 * z2, x1 * y2 - y1 * x2);
	}

	public double dist(Vec3D other) {
		return other.subtract(this).length();
	}

	public Vec3D divide(double scalar) {
		return new Vec3D(x / scalar, y / scalar, z / scalar);
	}

	public double dot(Vec3D other) {
		return x * other.x + y * other.y + z * other.z;
	}

	/**
	 * Treats the vector as a unit direction: asin(y) is its elevation in radians, and Math.asin
	 * returns NaN when |y| > 1.
	 */
	public double getPitch() {
		return Math.asin(y);
	}

	/**
	 * Heading in the x-z plane measured from +z toward +x; (0,0,1) gives 0 and (1,0,0) gives π/2.
	 */
	public double getYaw() {
		return Math.atan2(x, z);
	}

	/**
	 * Exact comparison; -0.0 == 0.0 is true in Java, so negative zeros also count.
	 */
	public boolean isNull() {
		return x == 0.0D && y == 0.0D && z == 0.0D;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Rescales a copy; e.g. (3,4,0) with length 10 gives mult 2 and (6,8,0). A zero vector yields
	 * NaN components.
	 */
	public Vec3D length(double length) {
		double mult = length / length();
		return new Vec3D(x * mult, y * mult, z * mult);
	}

	public double lengthSqr() {
		return x * x + y * y + z * z;
	}

	public Vec3D multiply(double scalar) {
		return new Vec3D(x * scalar, y * scalar, z * scalar);
	}

	public void parseString(String src) {
		if(src.length() == 0) {
			return;
		}

		// Splits on single spaces, so doubled or leading spaces create empty tokens and change the
		// count.
		String[] tokens = src.split(" ");

		if(tokens.length == 3) {
			try {
				// Assignments run in order, so if a later token fails the earlier fields keep
				// their new values.
				x = Double.parseDouble(tokens[0]);
				y = Double.parseDouble(tokens[1]);
				z = Double.parseDouble(tokens[2]);
			} catch(NumberFormatException ex) {
				Log.e("Vec3F", Log.getStackTraceString(ex));
			}
		} else if(tokens.length < 3) {
			Log.w("Vec3F", "Vec3F serial form contains too few data fields: " + tokens.length);
		} else if(tokens.length > 3) {
			Log.w("Vec3F", "Vec3F serial form contains too many data fields: " + tokens.length);
		}
	}

	/**
	 * Projection of this onto other; e.g. (2,3,0) onto (1,0,0) gives scale 2/1 and (2,0,0).
	 */
	public Vec3D proj(Vec3D other) {
		double scale = this.dot(other) / other.lengthSqr();
		return other.multiply(scale);
	}

	/**
	 * Returns this vector rotated by the quaternion.
	 */
	public Vec3D rotate(QuatF rot) {
		// Quaternion converted to a rotation matrix.

		double xx = rot.x * rot.x;
		double yy = rot.y * rot.y;
		double zz = rot.z * rot.z;
		double xy = rot.x * rot.y;
		double xz = rot.x * rot.z;
		double yz = rot.y * rot.z;
		double wx = rot.w * rot.x;
		double wy = rot.w * rot.y;
		double wz = rot.w * rot.z;

		// Each component is one row of the quaternion's rotation matrix; the 1 - 2(...) diagonal
		// terms match that matrix only for a unit-length quaternion.
		double x = this.x * (1.0 - 2.0 * (yy + zz)) +
			this.y * ( 2.0 * (xy - wz)) +
			this.z * ( 2.0 * (xz + wy));
		double y = this.x * ( 2.0 * (xy + wz)) +
			this.y * (1.0 - 2.0 * (xx + zz)) +
			this.z * ( 2.0 * (yz - wx));
		double z = this.x * ( 2.0 * (xz - wy)) +
			this.y * ( 2.0 * (yz + wx)) +
			this.z * (1.0 - 2.0 * (xx + yy));

		return new Vec3D(x, y, z);
	}

	/**
	 * Rotate about the direction of the given rotation vector by its length
	 * in radians. The length must be above 0.
	 */
	public Vec3D rotate(Vec3D rotation) {
		// Dividing by the length gives the unit axis; e.g. (0,0,π/2) gives axis (0,0,1) and angle
		// π/2, turning (1,0,0) into about (0,1,0).
		double angle = rotation.length();
		Vec3D ax = rotation.divide(angle);

		double s = Math.sin(angle);
		double c = Math.cos(angle);

		double C = 1.0 - c;

		double xC = ax.x * C;
		double yC = ax.y * C;
		double zC = ax.z * C;
		double xyC = ax.x * yC;
		double yzC = ax.y * zC;
		double zxC = ax.z * xC;
		double xs = ax.x * s;
		double ys = ax.y * s;
		double zs = ax.z * s;

		// Rodrigues matrix: diagonal entries are c + a²(1-c), off-diagonal entries are
		// a_i·a_j(1-c) plus or minus the third axis component times s.
		return new Vec3D(
			(xC * ax.x + c) * x + (xyC - zs) * y + (zxC + ys) * z,
			(xyC + zs) * x + (yC * ax.y + c) * y + (yzC - xs) * z,
			(zxC - ys) * x + (yzC + xs) * y + (zC * ax.z + c) * z
		);
	}

	/**
	 * Rotate about the given axis by the given angle in radians. The length of
	 * axis must be above 0 but the axis will be normalized before applying.
	 */
	public Vec3D rotate(Vec3D axis, double rad) {
		// Same matrix as rotate(Vec3D), but the angle is given separately, so the axis length only
		// fixes its direction.
		double axisLen = axis.length();
		Vec3D ax = axis.divide(axisLen);

		double s = Math.sin(rad);
		double c = Math.cos(rad);

		double C = 1.0 - c;

		double xC = ax.x * C;
		double yC = ax.y * C;
		double zC = ax.z * C;
		double xyC = ax.x * yC;
		double yzC = ax.y * zC;
		double zxC = ax.z * xC;
		double xs = ax.x * s;
		double ys = ax.y * s;
		double zs = ax.z * s;

		return new Vec3D(
			(xC * ax.x + c) * x + (xyC - zs) * y + (zxC + ys) * z,
			(xyC + zs) * x + (yC * ax.y + c) * y + (yzC - xs) * z,
			(zxC - ys) * x + (yzC + xs) * y + (zC * ax.z + c) * z
		);
	}

	/**
	 * Rotate by -right handed around x axis-. New rotated point becomes:
	 * [1 0 0][x]    [    x    ]
	 * [0 c -s][y] = [c*y - s*z]
	 * [0 s c][z]    [s*y + c*z]
	 */
	public Vec3D rotateI(double rad) {
		// E.g. (0,1,0) rotated by π/2 becomes about (0,0,1).
		double sin = Math.sin(rad);
		double cos = Math.cos(rad);

		return new Vec3D(
			x,
			cos * y - sin * z,
			sin * y + cos * z
		);
	}

	/**
	 * Rotate by -right handed around y axis-. New rotated point becomes:
	 * [c 0 s][x]   [ c*x + s*z ]
	 * [0 1 0][y] = [     y     ]
	 * [-s 0 c][z]  [-s*x + c*z ]
	 */
	public Vec3D rotateJ(double rad) {
		// E.g. (0,0,1) rotated by π/2 becomes about (1,0,0).
		double sin = Math.sin(rad);
		double cos = Math.cos(rad);

		return new Vec3D(
			cos * x + sin * z,
			y,
			-sin * x + cos * z
		);
	}

	/**
	 * Rotate by -right handed around z axis-. New rotated point becomes:
	 * [c -s 0][x]   [c*x - s*y]
	 * [s c 0][y] = [s*x + c*y]
	 * [0 0 1][z]   [     z    ]
	 */
	public Vec3D rotateK(double rad) {
		// E.g. (1,0,0) rotated by π/2 becomes about (0,1,0).
		double sin = Math.sin(rad);
		double cos = Math.cos(rad);

		return new Vec3D(
			cos * x - sin * y,
			sin * x + cos * y,
			z
		);
	}

	public String serializeString() {
		// Double.toString does not depend on locale and its output, including NaN and Infinity, is
		// accepted by Double.parseDouble, so this text parses back through parseString.
		return Double.toString(x) + " " + Double.toString(y) + " " + Double.toString(z);
	}

	public Vec3D set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vec3D set(Vec3D other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		return this;
	}

	public Vec3D set(double[] src) {
		this.x = src[0];
		this.y = src[1];
		this.z = src[2];
		return this;
	}

	public Vec3D set(float[] src) {
		this.x = src[0];
		this.y = src[1];
		this.z = src[2];
		return this;
	}

	public Vec3D setAdd(Vec3D other) {
		this.x += other.x;
		this.y += other.y;
		this.z += other.z;
		return this;
	}

	/**
	 * Adds a scaled vector in place; e.g. (1,1,1) with scalar 2 and (1,0,0) becomes (3,1,1).
	 */
	public Vec3D setAddProduct(double scalar, Vec3D other) {
		this.x += other.x * scalar;
		this.y += other.y * scalar;
		this.z += other.z * scalar;
		return this;
	}

	/**
	 * The old components are cached because this.x is overwritten before the y and z formulas need
	 * it.
	 */
	public Vec3D setCross(Vec3D other) {
		double x1 = this.x;
		double y1 = this.y;
		double z1 = this.z;
		double x2 = other.x;
		double y2 = other.y;
		double z2 = other.z;

		this.x = y1 * z2 - z1 * y2;
		this.y = z1 * x2 - x1 * z2;
		this.z = x1 * y2 - y1 * x2;
		return this;
	}

	/**
	 * Caching both inputs first keeps the result right when this is passed as left or right.
	 */
	public Vec3D setCross(Vec3D left, Vec3D right) {
		double x1 = left.x;
		double y1 = left.y;
		double z1 = left.z;
		double x2 = right.x;
		double y2 = right.y;
		double z2 = right.z;

		this.x = y1 * z2 - z1 * y2;
		this.y = z1 * x2 - x1 * z2;
		this.z = x1 * y2 - y1 * x2;
		return this;
	}

	public Vec3D setDifference(Vec3D a, Vec3D b) {
		this.x = a.x - b.x;
		this.y = a.y - b.y;
		this.z = a.z - b.z;
		return this;
	}

	public Vec3D setDivide(double scalar) {
		this.x /= scalar;
		this.y /= scalar;
		this.z /= scalar;
		return this;
	}

	/**
	 * A zero vector yields NaN components, since length / 0 is infinite or NaN.
	 */
	public Vec3D setLength(double length) {
		double mult = length / length();
		this.x *= mult;
		this.y *= mult;
		this.z *= mult;
		return this;
	}

	/**
	 * E.g. length 10 with maxLength 5 gives invScale 2 and halves each component; shorter vectors
	 * and negative maxLength leave the vector unchanged.
	 */
	public Vec3D setMaxLength(double maxLength) {
		if(maxLength > 0.0D) {
			double invScale = length() / maxLength;
			if(invScale > 1.0D) {
				x /= invScale;
				y /= invScale;
				z /= invScale;
			}
		} else if(maxLength == 0.0D) {
			this.z = 0.0D;
			this.y = 0.0D;
			this.x = 0.0D;
		}
		return this;
	}

	public Vec3D setMultiply(double scalar) {
		this.x *= scalar;
		this.y *= scalar;
		this.z *= scalar;
		return this;
	}

	/**
	 * Set product to a*b;
	 */
	public Vec3D setProduct(double a, Vec3D b) {
		this.x = a * b.x;
		this.y = a * b.y;
		this.z = a * b.z;
		return this;
	}

	/**
	 * Set this vector to this vector rotated by the quaternion.
	 */
	public Vec3D setRotate(QuatF rot) {

		// The products of the float quaternion components are computed in float arithmetic and
		// then widened to double.
		double ww, xx, xy, xz, yy, yz, zz;
		double wx, wy, wz;

		// withdraw quaternion to variables
		float w1 = rot.w;
		float x1 = rot.x;
		float y1 = rot.y;
		float z1 = rot.z;
		// The original components are cached because each new component reads all three old ones.
		double x2 = this.x;
		double y2 = this.y;
		double z2 = this.z;

		// pre-cache variable multiplications
		ww = w1 * w1;
		xx = x1 * x1;

		xy = x1 * y1;
		xz = x1 * z1;

		yy = y1 * y1;
		zz = z1 * z1;

		wx = w1 * x1;
		wy = w1 * y1;
		wz = w1 * z1;
		yz = y1 * z1;

		// The diagonal uses ww + xx - yy - zz and its kin, which equals 1 - 2(yy + zz) for a unit
		// quaternion; for other lengths the result is scaled by the squared norm.
		this.x = (ww + xx - zz - yy) * x2 + (xy * 2.0D - wz * 2.0D) * y2 + (xz * 2.0D + wy * 2.0D) * z2;
		this.y = (xy * 2.0D + wz * 2.0D) * x2 + (ww - xx + yy - zz) * y2 + (yz * 2.0D - wx * 2.0D) * z2;
		this.z = (xz * 2.0D - wy * 2.0D) * x2 + (yz * 2.0D + wx * 2.0D) * y2 + (ww - xx - yy + zz) * z2;

		return this;
	}

	/**
	 * Set this vector to the given vector rotated by the quaternion.
	 */
	public Vec3D setRotate(QuatF rot, Vec3D other) {

		double ww, xx, xy, xz, yy, yz, zz;
		double wx, wy, wz;

		// withdraw quaternion to variables
		float w1 = rot.w;
		float x1 = rot.x;
		float y1 = rot.y;
		float z1 = rot.z;
		// Reading other into locals first keeps the result right when other is this.
		double x2 = other.x;
		double y2 = other.y;
		double z2 = other.z;

		// pre-cache variable multiplications
		ww = w1 * w1;
		xx = x1 * x1;

		xy = x1 * y1;
		xz = x1 * z1;

		yy = y1 * y1;
		zz = z1 * z1;

		wx = w1 * x1;
		wy = w1 * y1;
		wz = w1 * z1;
		yz = y1 * z1;

		this.x = (ww + xx - yy - zz) * x2 + (xy * 2.0D - wz * 2.0D) * y2 + (xz * 2.0D + wy * 2.0D) * z2;
		this.y = (xy * 2.0D + wz * 2.0D) * x2 + (ww - xx + yy - zz) * y2 + (yz * 2.0D - wx * 2.0D) * z2;
		this.z = (xz * 2.0D - wy * 2.0D) * x2 + (yz * 2.0D + wx * 2.0D) * y2 + (ww - xx - yy + zz) * z2;

		return this;
	}

	/**
	 * Set this vector to quaternion inverse * this vector.
	 */
	public Vec3D setRotateInverse(QuatF rot) {

		double ww, xx, xy, xz, yy, yz, zz;
		double wx, wy, wz;

		// withdraw quaternion to variables
		float w1 = rot.w;
		float x1 = rot.x;
		float y1 = rot.y;
		float z1 = rot.z;
		double x2 = this.x;
		double y2 = this.y;
		double z2 = this.z;

		// pre-cache variable multiplications
		ww = w1 * w1;
		xx = x1 * x1;

		xy = x1 * y1;
		xz = x1 * z1;

		yy = y1 * y1;
		zz = z1 * z1;

		wx = w1 * x1;
		wy = w1 * y1;
		wz = w1 * z1;
		yz = y1 * z1;

		// The matrix is the transpose of setRotate's, with the signs of the w terms flipped, which
		// for a unit quaternion is the opposite rotation.
		this.x = (ww + xx - zz - yy) * x2 + (xy * 2.0D + wz * 2.0D) * y2 + (xz * 2.0D - wy * 2.0D) * z2;
		this.y = (xy * 2.0D - wz * 2.0D) * x2 + (ww - xx + yy - zz) * y2 + (yz * 2.0D + wx * 2.0D) * z2;
		this.z = (xz * 2.0D + wy * 2.0D) * x2 + (yz * 2.0D - wx * 2.0D) * y2 + (ww - xx - yy + zz) * z2;

		return this;
	}

	/**
	 * Set this vector to quaternion inverse * vector.
	 */
	public Vec3D setRotateInverse(QuatF rot, Vec3D other) {

		double ww, xx, xy, xz, yy, yz, zz;
		double wx, wy, wz;

		// withdraw quaternion to variables
		float w1 = rot.w;
		float x1 = rot.x;
		float y1 = rot.y;
		float z1 = rot.z;
		double x2 = other.x;
		double y2 = other.y;
		double z2 = other.z;

		// pre-cache variable multiplications
		ww = w1 * w1;
		xx = x1 * x1;

		xy = x1 * y1;
		xz = x1 * z1;

		yy = y1 * y1;
		zz = z1 * z1;

		wx = w1 * x1;
		wy = w1 * y1;
		wz = w1 * z1;
		yz = y1 * z1;

		// Same transposed matrix applied to other; its components are cached first, so passing
		// this as other also works.
		this.x = (ww + xx - zz - yy) * x2 + (xy * 2.0D + wz * 2.0D) * y2 + (xz * 2.0D - wy * 2.0D) * z2;
		this.y = (xy * 2.0D - wz * 2.0D) * x2 + (ww - xx + yy - zz) * y2 + (yz * 2.0D + wx * 2.0D) * z2;
		this.z = (xz * 2.0D + wy * 2.0D) * x2 + (yz * 2.0D - wx * 2.0D) * y2 + (ww - xx - yy + zz) * z2;

		return this;
	}

	public Vec3D setSubtract(Vec3D other) {
		this.x -= other.x;
		this.y -= other.y;
		this.z -= other.z;
		return this;
	}

	/**
	 * Set sum to a+b;
	 */
	public Vec3D setSum(Vec3D a, Vec3D b) {
		this.x = a.x + b.x;
		this.y = a.y + b.y;
		this.z = a.z + b.z;
		return this;
	}

	/**
	 * A zero vector gives 0/0 = NaN components, and the clamps below leave NaN as is because
	 * comparisons with NaN are false.
	 */
	public Vec3D setUnit() {
		double len = length();
		x /= len;
		y /= len;
		z /= len;

		// Detect rounding errors and correct by rounding unit
		// vector component to 1 or -1.
		if(Math.abs(x) > 1.0D) {
			x = Math.signum(x);
		}

		if(Math.abs(y) > 1.0D) {
			y = Math.signum(y);
		}

		if(Math.abs(z) > 1.0D) {
			z = Math.signum(z);
		}

		return this;
	}

	public Vec3D subtract(Vec3D other) {
		return new Vec3D(x - other.x, y - other.y, z - other.z);
	}

	@Override
	public String toString() {
		// The space flag pads positive values with a space so columns line up with negatives, and
		// Locale.US fixes the decimal point.
		return String.format(Locale.US, "(% .4f, % .4f, % .4f)", x, y, z);
	}

	public String toString(int decimals) {
		// Uses the default locale, so the decimal separator can differ from toString().
		return String.format("(% ." + decimals + "f, % ." + decimals + "f, % ." + decimals + "f)", x, y, z);
	}

	public String toString(String format) {
		// The format must take three floating-point arguments in x, y, z order.
		return String.format(format, x, y, z);
	}

	/**
	 * Unlike setUnit, components are not clamped to [-1, 1] after division.
	 */
	public Vec3D unit() {
		double len = length();
		return new Vec3D(x / len, y / len, z / len);
	}
}
