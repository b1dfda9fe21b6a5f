/*
 * Checks that UpdateCubemapWallIndex gives 24 walls, four per face. Every index i returned for
 * wall w has i / 8 equal to w / 4, and no index repeats across walls. Walls outside 0 to 23 give
 * null.
 */
package fi.solnotec.orion360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class OrionCubeMapUVTest {

	@Test
	public void wallsMapOntoDistinctIndicesOfTheirFace() {
		HashSet<Integer> seen = new HashSet<Integer>();
		for ( int wall = 0; wall < 24; wall++ ) {
			for ( int i : OrionCubeMapUV.UpdateCubemapWallIndex( wall ) ) {
				assertEquals( "wall " + wall, wall / 4, i / 8 );
				assertTrue( "wall " + wall, seen.add( i ) );
			}
		}
		assertNull( OrionCubeMapUV.UpdateCubemapWallIndex( 24 ) );
		assertNull( OrionCubeMapUV.UpdateCubemapWallIndex( -1 ) );
	}
}
