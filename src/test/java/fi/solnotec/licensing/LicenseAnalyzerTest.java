package fi.solnotec.licensing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class LicenseAnalyzerTest {

	private static LicenseStatus check( String packageName, String... exprs ) {
		HashMap<String, ArrayList<String>> keys = new HashMap<String, ArrayList<String>>();
		keys.put( "packagename", new ArrayList<String>( Arrays.asList( exprs ) ) );
		return LicenseAnalyzer.verifyLicenseMessageValidity( keys, packageName );
	}

	@Test
	public void lastLiteralAfterWildcardMustEndTheName() {
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.a.demo.demo", "com.*.demo" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.app.app", "*.app" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, check( "com.a.demo.x", "com.*.demo" ) );
	}
}
