/*
 * Checks Matrix33f products against each other and against applying the factors to a vector one at
 * a time, including the in-place setMultiply when an operand array is the matrix's own array. It
 * also checks inverse, determinant, transpose and row and column access. The rotation b comes from
 * a quaternion, so its determinant is 1.
 */
package fi.solnotec.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Matrix33fTest {

	/**
	 * Compares the backing arrays element by element within 1e-5.
	 */
	static void near( Matrix33f e, Matrix33f m ) {
		assertArrayEquals( e.array, m.array, 1e-5f );
	}

	@Test
	public void productsInverseAndDeterminant() {
		// Expanding along the first group of three gives the determinant: 2 × (3 × 4 − (−1) × 1) +
		// 1 × (1 × 1 − 3 × 0) = 26 + 1 = 27.
		Matrix33f a = new Matrix33f( 2, 0, 1, 1, 3, -1, 0, 1, 4 );
		Matrix33f b = Matrix33f.fromQuaternion( QuatFTest.axisAngle( 0.7, 1, -2, 2 ) );
		Vec3F v = new Vec3F( 0.5f, 2, -1 );
		Matrix33f ab = a.multiply( b );
		QuatFTest.near( a.multiply( b.multiply( v ) ), ab.multiply( v ) );
		near( ab, new Matrix33f().setMultiply( a.array, b.array ) );
		Matrix33f c = new Matrix33f( a );
		// Here the result is written into the same array the left factor is read from; below, into
		// the right factor's array, and then with both factors the same array.
		near( ab, c.setMultiply( c.array, b.array ) );
		c = new Matrix33f( b );
		near( ab, c.setMultiply( a.array, c.array ) );
		c = new Matrix33f( a );
		near( a.multiply( a ), c.setMultiply( c.array, c.array ) );
		near( ab, new Matrix33f( a ).setMultiplyRight( b.array ) );
		near( ab, new Matrix33f( b ).setMultiplyLeft( a.array ) );
		near( Matrix33f.IDENTITY, a.multiply( a.inverse() ) );
		assertEquals( 27, a.determinant(), 1e-5f );
		assertEquals( 1, b.determinant(), 1e-5f );
		// det(ab) = 27 × 1; the looser tolerance allows for the extra rounding of a product.
		assertEquals( 27, ab.determinant(), 1e-4f );
		near( a.transpose(), new Matrix33f( a ).setTranspose() );
		QuatFTest.near( a.getRow( 1 ), a.transpose().getColumn( 1 ) );
		// Row 1 is (0, 3, 1), the second argument of each group of three given to the constructor.
		QuatFTest.near( new Vec3F( 0, 3, 1 ), a.getRow( 1 ) );
		// Indices outside 0 to 2 give null rather than an exception.
		assertNull( a.getRow( 3 ) );
		assertNull( a.getColumn( -1 ) );
	}
}
