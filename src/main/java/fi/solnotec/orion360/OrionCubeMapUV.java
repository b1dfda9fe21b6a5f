/*
 * Maps an index from 0 to 23 to a fixed pair of integers, returned as a two-element array holding
 * left then right; any other index yields null.
 */
package fi.solnotec.orion360;

public abstract class OrionCubeMapUV
{	
	public static int[] UpdateCubemapWallIndex(int index)
	{
		int left, right;
		// Each case sets both left and right before breaking, so both are assigned whenever
		// control reaches the return.
		switch (index)
		{
			case 0: left = 0; right = 6; break;
			case 1: left = 1; right = 3; break;
			case 2: left = 2; right = 4; break;
			case 3: left = 5; right = 7; break;
			case 4: left = 12; right = 14; break;
			case 5: left = 9; right = 15; break;
			case 6: left = 8; right = 10; break;
			case 7: left = 11; right = 13; break;
			case 8: left = 16; right = 18; break;
			case 9: left = 19; right = 21; break;
			case 10: left = 20; right = 22; break;
			case 11: left = 17; right = 23; break;
			case 12: left = 24; right = 30; break;
			case 13: left = 25; right = 27; break;
			case 14: left = 26; right = 28; break;
			case 15: left = 29; right = 31; break;
			case 16: left = 36; right = 38; break;
			case 17: left = 33; right = 39; break;
			case 18: left = 32; right = 34; break;
			case 19: left = 35; right = 37; break;
			case 20: left = 40; right = 46; break;
			case 21: left = 41; right = 43; break;
			case 22: left = 42; right = 44; break;
			case 23: left = 45; right = 47; break;
			// Negative or larger indexes return null, so callers must check before reading
			// elements.
			default: 	
						return null;
			
		}
		// Each call allocates a new array; for example, index 2 gives {2, 4}.
		return new int[] { left, right };
	}
	
}
