/*
 * Checks QuatD, the double-precision quaternion, against the same rules as the float one. Every
 * form of product must give a·b: a returned product, a product written into a given or aliased
 * target, and an in-place update on the left or right. Inverse and diff must undo and reach a
 * rotation, and setAddProduct must add a product with a pure quaternion. Slerp and conversion back
 * from a rotation matrix must agree with known rotations.
 */
package fi.solnotec.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuatDTest {

	/**
	 * Compares w, x, y and z within 1e-6.
	 */
	static void near( QuatD e, QuatD q ) {
		assertArrayEquals( new double[] { e.w, e.x, e.y, e.z }, new double[] { q.w, q.x, q.y, q.z }, 1e-6 );
	}

	@Test
	public void productsAgreeAndInverseUndoes() {
		QuatD a = new QuatD( QuatFTest.axisAngle( 0.7, 1, -2, 2 ) ), b = new QuatD( QuatFTest.axisAngle( -1.3, 3, 1, 0 ) );
		QuatD ab = a.multiply( b ), c = new QuatD( a );
		near( ab, a.multiply( b, null ) );
		// c is both the left factor and the target, and the product must still come out as a·b.
		near( ab, c.multiply( b, c ) );
		near( ab, new QuatD( b ).setMultiply( a, new QuatD( b ) ) );
		// setMultiplyR multiplies this on the right by b, and setMultiplyL multiplies it on the
		// left by a; both give a·b here.
		near( ab, new QuatD( a ).setMultiplyR( b ) );
		near( ab, new QuatD( b ).setMultiplyL( a ) );
		near( new QuatD(), a.multiply( a.inverse() ) );
		near( a.inverse(), new QuatD( a ).setInverse() );
		// diff(b) is the quaternion d with a·d = b.
		near( b, a.multiply( a.diff( b ) ) );
		Vec3D v = new Vec3D( 0.1, -0.2, 0.3 );
		// pv is v as a pure quaternion, with w = 0.
		QuatD pv = new QuatD( 0, v.x, v.y, v.z );
		// setAddProduct(a, v) adds a·pv to the quaternion, and setAddProduct(v, a) adds pv·a. The
		// Vec3D and Vec3F forms agree.
		QuatD e = b.combineLinear( a.multiply( pv ), 1, 1 );
		near( e, new QuatD( b ).setAddProduct( a, v ) );
		near( e, new QuatD( b ).setAddProduct( a, new Vec3F( v ) ) );
		e = b.combineLinear( pv.multiply( a ), 1, 1 );
		near( e, new QuatD( b ).setAddProduct( v, a ) );
		near( e, new QuatD( b ).setAddProduct( new Vec3F( v ), a ) );
	}

	@Test
	public void slerpAndMatrixRoundTrip() {
		QuatD id = new QuatD(), q = new QuatD( QuatF.fromRotationAxisZ( Math.PI / 2 ) );
		QuatD h = id.slerp( q, 0.5f ), e = new QuatD( QuatF.fromRotationAxisZ( Math.PI / 4 ) );
		// Halfway from the identity to a quarter turn about z is an eighth turn, so the dot with e
		// is 1.
		assertEquals( 1, h.dot( e ), 1e-6 );
		// Against the negated target the result is −e, the same rotation with the opposite sign.
		assertEquals( -1, id.slerp( new QuatD( -q.w, -q.x, -q.y, -q.z ), 0.5f ).dot( e ), 1e-6 );
		// equal quaternions (this one's dot rounds above 1) and opposite ones blend linearly, not to NaN
		QuatD r = new QuatD( QuatF.fromRotationAxisZ( 0.04 ) );
		assertEquals( 1, r.slerp( r, 0.3f ).dot( r ), 1e-6 );
		assertEquals( -1, id.slerp( new QuatD( -1, 0, 0, 0 ), 0.3f ).dot( id ), 1e-6 );
		QuatF[] qs = { QuatFTest.axisAngle( 0.7, 1, -2, 2 ), QuatF.fromRotationAxisX( Math.PI ),
				QuatF.fromRotationAxisY( Math.PI ), QuatF.fromRotationAxisZ( Math.PI ) };
		for ( QuatF f : qs ) {
			// Converting the transposed matrix back may flip the sign, so |dot| = 1 is checked.
			// The three half turns have w = cos(π/2) = 0.
			QuatD back = new QuatD( Matrix33f.fromQuaternion( f ).transpose() );
			assertEquals( f.toString(), 1, Math.abs( back.dot( new QuatD( f ) ) ), 1e-5 );
		}
	}
}
