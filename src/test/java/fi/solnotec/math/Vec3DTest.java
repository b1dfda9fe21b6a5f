/*
 * Checks that Vec3D rotations all agree: by axis and angle, by quaternion, and by rotation vector,
 * along with their in-place and inverse forms. A rotation must keep the vector's length and its
 * component along the axis. Cross product, unit, length clamping and scaling, projection and yaw
 * are checked with worked values.
 */
package fi.solnotec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vec3DTest {

	static void near( Vec3D e, Vec3D v ) {
		assertEquals( e.x, v.x, 1e-5 );
		assertEquals( e.y, v.y, 1e-5 );
		assertEquals( e.z, v.z, 1e-5 );
	}

	@Test
	public void rotationsAgree() {
		double a = 0.7;
		// u is the unit axis, (1/3, −2/3, 2/3).
		Vec3D axis = new Vec3D( 1, -2, 2 ), u = axis.unit();
		QuatF q = new QuatF( Math.cos( a / 2 ), Math.sin( a / 2 ) * u.x, Math.sin( a / 2 ) * u.y, Math.sin( a / 2 ) * u.z );
		Vec3D v = new Vec3D( 0.5, 2, -1 );
		Vec3D r = v.rotate( axis, a );
		assertEquals( v.length(), r.length(), 1e-9 );
		assertEquals( v.dot( u ), r.dot( u ), 1e-9 );
		near( r, v.rotate( q ) );
		// u scaled by the angle is a rotation vector whose direction is the axis and whose length
		// is the angle.
		near( r, v.rotate( u.multiply( a ) ) );
		near( r, new Vec3D( v ).setRotate( q ) );
		near( r, new Vec3D().setRotate( q, v ) );
		// setRotateInverse undoes setRotate, bringing r back to v.
		near( v, new Vec3D( r ).setRotateInverse( q ) );
		near( v, new Vec3D().setRotateInverse( q, r ) );
		// Quarter turns about x, then y, then z take (1, 2, 3) to (3, 2, −1).
		near( new Vec3D( 3, 2, -1 ), new Vec3D( 1, 2, 3 ).rotateI( Math.PI / 2 ).rotateJ( Math.PI / 2 ).rotateK( Math.PI / 2 ) );
	}

	@Test
	public void crossUnitAndLengthRules() {
		Vec3D a = new Vec3D( 1, 2, 3 ), b = new Vec3D( -2, 0.5, 4 );
		Vec3D c = a.cross( b );
		// (1, 2, 3) × (−2, 0.5, 4) = (2·4 − 3·0.5, 3·(−2) − 1·4, 1·0.5 − 2·(−2)) = (6.5, −10,
		// 4.5).
		near( new Vec3D( 6.5, -10, 4.5 ), c );
		near( c, new Vec3D( a ).setCross( b ) );
		near( c, new Vec3D( a ).setCross( new Vec3D( a ), b ) );
		near( new Vec3D(), new Vec3D( a ).setCross( a ) );
		assertEquals( 1, new Vec3D( 3, -4, 12 ).setUnit().length(), 1e-12 );
		// setMaxLength shortens (6, 8, 0), of length 10, to length 5. length(−10) rescales (3, 4,
		// 0), of length 5, to length 10 and reverses it.
		near( new Vec3D( 3, 4, 0 ), new Vec3D( 6, 8, 0 ).setMaxLength( 5 ) );
		near( new Vec3D( -6, -8, 0 ), new Vec3D( 3, 4, 0 ).length( -10 ) );
		// Projecting onto (0, 2, 0) keeps only the y part.
		near( new Vec3D( 0, 4, 0 ), new Vec3D( 3, 4, 0 ).proj( new Vec3D( 0, 2, 0 ) ) );
		assertEquals( Math.PI / 2, new Vec3D( 1, 0, 0 ).getYaw(), 1e-12 );
	}
}
