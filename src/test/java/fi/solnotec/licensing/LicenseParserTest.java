package fi.solnotec.licensing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class LicenseParserTest {

	static final String HEADER = "========== BEGIN-SIGNATURE-V1 ==========\n";

	@Test
	public void lastLineWithoutNewlineStopsAtTheSignatureHeader() {
		HashMap<String, ArrayList<String>> keys = LicenseParser.parseLicenseMessage(
				( "# this is a comment line padded beyond forty bytes\npackagename=com.a" + HEADER ).getBytes() );
		assertEquals( Arrays.asList( "com.a" ), keys.get( "packagename" ) );
	}
}
