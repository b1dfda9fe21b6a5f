/*
 * Checks how LicenseParser splits licence bytes. parseLicenseMessage turns the key lines before
 * HEADER into a map from key to a list of values. findMessagePart returns the start and length of
 * the text before HEADER, and findSignaturePart does the same for the text between HEADER and the
 * END marker; each gives null when a marker is missing.
 */
package fi.solnotec.licensing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class LicenseParserTest {

	/**
	 * The header line carries its own newline, so text placed after it starts on a fresh line.
	 */
	static final String HEADER = "========== BEGIN-SIGNATURE-V1 ==========\n";

	@Test
	public void lastLineWithoutNewlineStopsAtTheSignatureHeader() {
		// The last key line has no newline of its own, yet its value stops where HEADER begins and
		// takes in none of the header text.
		HashMap<String, ArrayList<String>> keys = LicenseParser.parseLicenseMessage(
				( "# this is a comment line padded beyond forty bytes\npackagename=com.a" + HEADER ).getBytes() );
		assertEquals( Arrays.asList( "com.a" ), keys.get( "packagename" ) );
	}

	@Test
	public void keyLinesAreParsedAndCommentsSkipped() {
		// Lines starting with #, // or %, even after leading spaces, are skipped, as is a line
		// with no equals sign. A line ends at \r\n, values split on commas, and only the first
		// equals sign splits key from value. Surrounding spaces are trimmed, and a repeated key
		// appends to its list, giving two keys in all.
		HashMap<String, ArrayList<String>> keys = LicenseParser.parseLicenseMessage( ( "# c=1\n// d=2\n  % e=3\n"
				+ "packagename=com.a,com.b.*\r\nnoequals\n packagename=x=y \nexpires=2030\n" + HEADER + "c2ln\n" ).getBytes() );
		assertEquals( Arrays.asList( "com.a", "com.b.*", "x=y" ), keys.get( "packagename" ) );
		assertEquals( Arrays.asList( "2030" ), keys.get( "expires" ) );
		assertEquals( 2, keys.size() );
		// Without HEADER the message has no end, and the parser returns null.
		assertNull( LicenseParser.parseLicenseMessage( "packagename=com.a\n".getBytes() ) );
	}

	@Test
	public void messageAndSignaturePartsAreFound() {
		// ab\n is three bytes, so the message part is {0, 3}. The signature part starts right
		// after HEADER, and its length of five counts c2ln and its newline.
		byte[] lic = ( "ab\n" + HEADER + "c2ln\n" + LicenseAnalyzerTest.END + "\n" ).getBytes();
		assertArrayEquals( new int[] { 0, 3 }, LicenseParser.findMessagePart( lic ) );
		assertArrayEquals( new int[] { 3 + HEADER.length(), 5 }, LicenseParser.findSignaturePart( lic ) );
		assertNull( LicenseParser.findSignaturePart( ( "ab\n" + HEADER + "c2ln\n" ).getBytes() ) );
		assertNull( LicenseParser.findSignaturePart( ( "ab\n" + LicenseAnalyzerTest.END ).getBytes() ) );
		assertNull( LicenseParser.findMessagePart( "ab\n".getBytes() ) );
	}
}
