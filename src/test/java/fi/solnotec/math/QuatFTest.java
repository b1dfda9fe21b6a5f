/*
 * Checks QuatF rotation of vectors against the same rotation given in three other forms: as axis
 * and angle, as a matrix, and as the sandwich q·(0, v)·q*. It also checks the axis getters,
 * product forms, inverse, normalize, setAddProduct, slerp and conversion back from a matrix.
 * axisAngle builds the test rotations, and the near helpers compare with a tolerance of 1e-5.
 */
package fi.solnotec.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuatFTest {

	/**
	 * Dividing the sine by the axis length makes the quaternion unit: for (1, −2, 2) the length is
	 * 3, so s = sin(0.35) / 3.
	 */
	static QuatF axisAngle( double a, double x, double y, double z ) {
		double s = Math.sin( a / 2 ) / Math.sqrt( x * x + y * y + z * z );
		return new QuatF( Math.cos( a / 2 ), s * x, s * y, s * z );
	}

	static void near( QuatF e, QuatF q ) {
		assertArrayEquals( new float[] { e.w, e.x, e.y, e.z }, new float[] { q.w, q.x, q.y, q.z }, 1e-5f );
	}

	static void near( Vec3F e, Vec3F v ) {
		Vec3FTest.near( e.x, e.y, e.z, v );
	}

	@Test
	public void rotationByQuaternionMatchesItsMatrixAndProduct() {
		QuatF q = axisAngle( 0.7, 1, -2, 2 );
		Vec3F v = new Vec3F( 0.5f, 2, -1 );
		Vec3F r = v.rotate( q );
		// The axis (1, −2, 2) is passed without normalizing.
		near( r, v.rotate( new Vec3F( 1, -2, 2 ), 0.7 ) );
		near( r, Matrix33f.fromQuaternion( q ).multiply( v ) );
		near( r, new Vec3F().setRotate( q, v ) );
		// The sandwich gives a pure quaternion: w is 0 and x, y, z are those of r. This is checked
		// by packing w, x, y into one vector and checking z on its own.
		QuatF p = q.multiply( new QuatF( 0, v.x, v.y, v.z ) ).multiply( q.conjugate() );
		Vec3FTest.near( 0, r.x, r.y, new Vec3F( p.w, p.x, p.y ) );
		assertEquals( r.z, p.z, 1e-5f );
		Matrix33f m = Matrix33f.fromQuaternion( q );
		// The V getters give where the unit axes go under q; the H getters give the rows of the
		// matrix from q.
		near( Vec3F.UNIT_X.rotate( q ), q.getAxisV1F() );
		near( Vec3F.UNIT_Y.rotate( q ), q.getAxisV2F() );
		near( Vec3F.UNIT_Z.rotate( q ), q.getAxisV3F() );
		near( m.getRow( 0 ), q.getAxisH1F() );
		near( m.getRow( 1 ), q.getAxisH2F() );
		near( m.getRow( 2 ), q.getAxisH3F() );
		// a.multiply(b) turns by b first
		QuatF a = QuatF.fromRotationAxisX( Math.PI / 2 ), b = QuatF.fromRotationAxisZ( Math.PI / 2 );
		near( v.rotate( b ).rotate( a ), v.rotate( a.multiply( b ) ) );
	}

	@Test
	public void productsAgreeAndInverseUndoes() {
		QuatF a = axisAngle( 0.7, 1, -2, 2 ), b = axisAngle( -1.3, 3, 1, 0 );
		QuatF ab = a.multiply( b ), c = new QuatF( a );
		// multiply(b, null), and multiply(b, c) with c a copy of a serving as both left factor and
		// target, must each equal a·b.
		near( ab, a.multiply( b, null ) );
		near( ab, c.multiply( b, c ) );
		near( ab, new QuatF().setMultiply( a, b ) );
		near( ab, new QuatF( b ).setMultiply( a, new QuatF( b ) ) );
		near( ab, new QuatF( a ).setMultiplyR( b ) );
		near( ab, new QuatF( b ).setMultiplyL( a ) );
		near( new QuatF(), a.multiply( a.inverse() ) );
		near( a.inverse(), new QuatF( a ).setInverse() );
		near( b, a.multiply( a.diff( b ) ) );
		// (2, 0, 0, 2) has length √8, so normalizing gives (√½, 0, 0, √½).
		QuatF n = new QuatF( 2f, 0f, 0f, 2f ).normalize();
		assertEquals( 1, n.dot( n ), 1e-6 );
		Vec3F v = new Vec3F( 0.1f, -0.2f, 0.3f );
		QuatF pv = new QuatF( 0f, v.x, v.y, v.z );
		QuatF e = b.combineLinear( a.multiply( pv ), 1, 1 );
		near( e, new QuatF( b ).setAddProduct( a, v ) );
		near( e, new QuatF( b ).setAddProduct( a, new Vec3D( v ) ) );
		e = b.combineLinear( pv.multiply( a ), 1, 1 );
		near( e, new QuatF( b ).setAddProduct( v, a ) );
		near( e, new QuatF( b ).setAddProduct( new Vec3D( v ), a ) );
	}

	@Test
	public void slerpTakesTheShortArc() {
		QuatF id = new QuatF(), q = QuatF.fromRotationAxisZ( Math.PI / 2 );
		// Halfway from the identity to a quarter turn about z is an eighth turn.
		near( QuatF.fromRotationAxisZ( Math.PI / 4 ), id.slerp( q, 0.5f ) );
		// The target is negated, yet the result turns x the same way as an eighth turn and stays
		// unit length, so slerp takes the shorter arc.
		QuatF h = id.slerp( new QuatF( -q.w, -q.x, -q.y, -q.z ), 0.5f );
		near( Vec3F.UNIT_X.rotate( QuatF.fromRotationAxisZ( Math.PI / 4 ) ), Vec3F.UNIT_X.rotate( h ) );
		assertEquals( 1, h.dot( h ), 1e-6 );
		// equal quaternions (this one's dot rounds above 1) and opposite ones blend linearly, not to NaN
		QuatF r = QuatF.fromRotationAxisZ( 0.14 );
		near( r, r.slerp( r, 0.3f ) );
		near( new QuatF( -1f, 0f, 0f, 0f ), id.slerp( new QuatF( -1f, 0f, 0f, 0f ), 0.3f ) );
	}

	@Test
	public void rowMajorMatrixGivesBackItsQuaternionOnEveryBranch() {
		QuatF[] qs = { axisAngle( 0.7, 1, -2, 2 ), QuatF.fromRotationAxisX( Math.PI ),
				QuatF.fromRotationAxisY( Math.PI ), QuatF.fromRotationAxisZ( Math.PI ) };
		for ( QuatF q : qs ) {
			// q and −q are the same rotation, so the absolute dot is compared; toString names a
			// failing case.
			QuatF back = new QuatF( Matrix33f.fromQuaternion( q ).transpose() );
			assertEquals( q.toString(), 1, Math.abs( back.dot( q ) ), 1e-5 );
		}
	}
}
