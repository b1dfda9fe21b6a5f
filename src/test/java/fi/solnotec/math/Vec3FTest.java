/*
 * Checks Vec3F cross and dot products, unit and length rules, angles and yaw, the quarter-turn
 * shortcuts against general rotations, and the text form. near takes the expected components as
 * plain floats, so a test can compare against numbers or against another vector's fields.
 */
package fi.solnotec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vec3FTest {

	static void near( float x, float y, float z, Vec3F v ) {
		assertEquals( x, v.x, 1e-5f );
		assertEquals( y, v.y, 1e-5f );
		assertEquals( z, v.z, 1e-5f );
	}

	@Test
	public void crossWithItselfIsZero() {
		Vec3F v = new Vec3F( 1, 2, 3 );
		v.setCross( v );
		// Crossing the vector with itself in place gives zero, and toString prints each component
		// with four decimals inside parentheses.
		assertEquals( "( 0.0000,  0.0000,  0.0000)", v.toString() );
	}

	@Test
	public void crossDotAndLengthRules() {
		Vec3F a = new Vec3F( 1, 2, 3 ), b = new Vec3F( -2, 0.5f, 4 );
		Vec3F c = a.cross( b );
		// Same product as in the Vec3D test, (6.5, −10, 4.5), and it is perpendicular to both
		// factors.
		near( 6.5f, -10, 4.5f, c );
		near( c.x, c.y, c.z, new Vec3F( a ).setCross( b ) );
		near( c.x, c.y, c.z, new Vec3F( a ).setCross( new Vec3F( a ), b ) );
		assertEquals( 0, c.dot( a ), 1e-5 );
		assertEquals( 0, c.dot( b ), 1e-5 );
		near( 0, 0, 1, Vec3F.UNIT_X.cross( Vec3F.UNIT_Y ) );
		assertEquals( 1, new Vec3F( 3, -4, 12 ).setUnit().length(), 1e-6 );
		// setMaxLength shortens length 10 to 5 and leaves it unchanged under a limit of 20; a
		// limit of 0 gives the zero vector.
		near( 3, 4, 0, new Vec3F( 6, 8, 0 ).setMaxLength( 5 ) );
		near( 6, 8, 0, new Vec3F( 6, 8, 0 ).setMaxLength( 20 ) );
		near( 0, 0, 0, new Vec3F( 6, 8, 0 ).setMaxLength( 0 ) );
		near( 3, 0, 0, new Vec3F( 3, 4, 0 ).proj( new Vec3F( 2, 0, 0 ) ) );
		// x and −z are at right angles, and the yaw of the x axis is π/2.
		assertEquals( Math.PI / 2, Vec3F.UNIT_X.angle( Vec3F.UNIT_NEG_Z ), 1e-6 );
		assertEquals( Math.PI / 2, Vec3F.UNIT_X.getYaw(), 1e-6 );
	}

	@Test
	public void quarterTurnsMatchRotations() {
		Vec3F v = new Vec3F( 1, 2, 3 );
		Vec3F r = v.rotateX( Math.PI / 2 );
		// Each shortcut for ±90° about an axis must equal the general rotation by ±π/2.
		near( r.x, r.y, r.z, new Vec3F( v ).setRotateI90() );
		r = v.rotateX( -Math.PI / 2 );
		near( r.x, r.y, r.z, new Vec3F( v ).setRotateIMinus90() );
		r = v.rotateY( Math.PI / 2 );
		near( r.x, r.y, r.z, new Vec3F( v ).setRotateJ90() );
		r = v.rotateY( -Math.PI / 2 );
		near( r.x, r.y, r.z, new Vec3F( v ).setRotateJMinus90() );
		r = v.rotateZ( Math.PI / 2 );
		// A quarter turn about z takes (1, 2, 3) to (−2, 1, 3). An axis scaled by 4 gives the same
		// result, so its length does not matter.
		near( -2, 1, 3, r );
		near( r.x, r.y, r.z, v.rotate( Vec3F.UNIT_Z.multiply( 4 ), Math.PI / 2 ) );
	}
}
