/*
 * Checks Logger.getMethod, which names a stack frame as a pair of class name and method name.
 * Level 0 is the method that calls getMethod, and each further level moves one caller up. caller()
 * asks for level 1 from inside itself, so it reports the test method that called it; a level
 * beyond the stack depth gives null.
 */
package fi.solnotec.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LoggerTest {

	private String[] caller() {
		return Logger.getMethod( 1 );
	}

	@Test
	public void getMethodNamesTheFrameAtTheGivenLevel() {
		String name = LoggerTest.class.getName();
		assertArrayEquals( new String[] { name, "getMethodNamesTheFrameAtTheGivenLevel" }, Logger.getMethod( 0 ) );
		assertArrayEquals( new String[] { name, "getMethodNamesTheFrameAtTheGivenLevel" }, caller() );
		assertNull( Logger.getMethod( 100000 ) );
	}
}
