package fi.solnotec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vec3FTest {

	@Test
	public void crossWithItselfIsZero() {
		Vec3F v = new Vec3F( 1, 2, 3 );
		v.setCross( v );
		assertEquals( "( 0.0000,  0.0000,  0.0000)", v.toString() );
	}
}
