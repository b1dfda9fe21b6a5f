/*
 * Exercises the two checks in LicenseAnalyzer: matching an app's package name against the
 * packagename expressions of a parsed licence, and verifying a licence's signature against an RSA
 * public key. The helpers build licence bytes in the layout the parser expects: message, then
 * HEADER, then signature, then END. A message is signed by taking its SHA-512 digest, encrypting
 * it with the private key and Base64-encoding the result. Each refusal case is then made by
 * altering one part.
 */
package fi.solnotec.licensing;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.junit.Test;

public class LicenseAnalyzerTest {

	/**
	 * Closing marker of the signature block; the opening one is LicenseParserTest.HEADER.
	 */
	static final String END = "=========== END-SIGNATURE-V1 ===========";

	/**
	 * Builds a key map whose only entry is packagename with the given expressions, then checks
	 * packageName against it.
	 */
	private static LicenseStatus check( String packageName, String... exprs ) {
		HashMap<String, ArrayList<String>> keys = new HashMap<String, ArrayList<String>>();
		keys.put( "packagename", new ArrayList<String>( Arrays.asList( exprs ) ) );
		return LicenseAnalyzer.verifyLicenseMessageValidity( keys, packageName );
	}

	@Test
	public void lastLiteralAfterWildcardMustEndTheName() {
		// After a wildcard, the last literal segment must end the name. com.a.demo.demo matches
		// com.*.demo, and com.app.app matches *.app even though app also occurs earlier.
		// com.a.demo.x does not match com.*.demo because demo is not last.
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.a.demo.demo", "com.*.demo" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.app.app", "*.app" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, check( "com.a.demo.x", "com.*.demo" ) );
	}

	@Test
	public void packageNameRules() {
		// A null map and a map without packagename both count as no licence at all.
		assertEquals( LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND, LicenseAnalyzer.verifyLicenseMessageValidity( null, "a.b" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND,
				LicenseAnalyzer.verifyLicenseMessageValidity( new HashMap<String, ArrayList<String>>(), "a.b" ) );
		// Any one of several expressions may match. Without a wildcard the whole name must be
		// equal, so com.a does not cover com.ab.
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.a", "org.x", "com.a" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, check( "com.ab", "com.a" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.a.app", "com.a.*" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, check( "org.a.app", "com.a.*" ) );
		// Wildcards on both sides let com.x.y.demo.z match com.*.demo.*, but com.x.y.z fails
		// because it has no demo segment. A bare * matches any name.
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "com.x.y.demo.z", "com.*.demo.*" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, check( "com.x.y.z", "com.*.demo.*" ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_MESSAGE, check( "any.name", "*" ) );
	}

	/**
	 * No newline separates the signature from END, so the signature text runs straight into the
	 * closing marker.
	 */
	static byte[] licence( String message, String signature ) {
		return ( message + LicenseParserTest.HEADER + signature + END ).getBytes();
	}

	/**
	 * A 64-byte SHA-512 digest fits within the 117 data bytes of one 1024-bit PKCS#1 block, so the
	 * signature is a single 128-byte block.
	 */
	static String sign( KeyPair kp, String message ) throws Exception {
		byte[] m = message.getBytes();
		byte[] digest = CryptUtils.generateDigest( "SHA-512", m, 0, m.length );
		return Base64.getEncoder().encodeToString(
				CryptUtils.runCipher( true, kp.getPrivate(), 1024, "RSA/ECB/PKCS1Padding", digest ) );
	}

	@Test
	public void signatureRulesAndRefusals() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance( "RSA" );
		gen.initialize( 1024 );
		KeyPair kp = gen.generateKeyPair(), other = gen.generateKeyPair();
		if ( ( (RSAPublicKey) kp.getPublic() ).getModulus().compareTo( ( (RSAPublicKey) other.getPublic() ).getModulus() ) < 0 ) {
			// verify with the larger modulus, so the other key's signature always lies below it
			KeyPair smaller = kp;
			kp = other;
			other = smaller;
		}
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		String msg = "packagename=com.a\n";
		String sig = sign( kp, msg );
		assertEquals( LicenseStatus.ACCESS_DENIED_VALID_SIGNATURE, LicenseAnalyzer.verifyLicenseSignatureValidity( licence( msg, sig ), pub ) );
		// Changing the message after signing keeps a well-formed signature whose digest no longer
		// agrees, reported as INVALID_SIGNATURE_MISMATCH.
		assertEquals( LicenseStatus.INVALID_SIGNATURE_MISMATCH,
				LicenseAnalyzer.verifyLicenseSignatureValidity( licence( "packagename=com.b\n", sig ), pub ) );
		// A signature made with the other key, or the single character A, is reported as
		// INVALID_SIGNATURE rather than as a mismatch.
		assertEquals( LicenseStatus.INVALID_SIGNATURE,
				LicenseAnalyzer.verifyLicenseSignatureValidity( licence( msg, sign( other, msg ) ), pub ) );
		assertEquals( LicenseStatus.INVALID_SIGNATURE, LicenseAnalyzer.verifyLicenseSignatureValidity( licence( msg, "A" ), pub ) );
		// Without END the signature is not found, and without HEADER not even the message is
		// found. Null bytes mean no licence.
		assertEquals( LicenseStatus.INVALID_SIGNATURE_NOT_FOUND,
				LicenseAnalyzer.verifyLicenseSignatureValidity( ( msg + LicenseParserTest.HEADER + sig ).getBytes(), pub ) );
		assertEquals( LicenseStatus.INVALID_MESSAGE_NOT_FOUND, LicenseAnalyzer.verifyLicenseSignatureValidity( msg.getBytes(), pub ) );
		assertEquals( LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND, LicenseAnalyzer.verifyLicenseSignatureValidity( null, pub ) );
	}
}
