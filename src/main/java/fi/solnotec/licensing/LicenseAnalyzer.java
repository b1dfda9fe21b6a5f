package fi.solnotec.licensing;

import android.util.Base64;

import fi.solnotec.log.Logger;
import fi.solnotec.util.ByteArrayUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The license analyzer.
 * 
 */
public abstract class LicenseAnalyzer {

	/**
	 * Verifies that the given packageName is in the license message.
	 * 
	 * @param licenseKeys
	 *            the list of allowed license keys
	 * @param packageName
	 *            the name of the package to validate
	 * @return the license validation result
	 */
	public static final LicenseStatus verifyLicenseMessageValidity( HashMap<String, ArrayList<String>> licenseKeys,
			String packageName ) {

		/*
		 * Verify input
		 */
		if ( licenseKeys == null ) {
			// A missing map, or one without the key, means no message was parsed, so it is
			// reported as not found rather than invalid.
			return LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND;
		}
		// The key must match exactly, including case, because it is taken as written before the
		// '=' in the license line.
		ArrayList<String> packageNameList = licenseKeys.get( "packagename" );
		if ( packageNameList == null ) {
			return LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND;
		}

		// Any one matching expression is enough, so list order does not matter. packageName must
		// be non-null whenever the list has entries.
		for ( String expr : packageNameList ) {

			String remaining = packageName;
			boolean canIgnore = false;
			int oldI = 0;
			// Without '*' the name must equal the expression. "com.a.*" matches "com.a.app", and
			// "*.app" matches "com.x.app".
			while ( true ) {

				// Find the next wildcard
				int i = expr.indexOf( '*', oldI );
				// No more wildcards, so the last literal segment must end the remaining name.
				if ( i == -1 ) {
					String data = expr.substring( oldI );

					if ( canIgnore ) {
						if ( remaining.endsWith( data ) ) {
							// The string is at end, everything is good
							return LicenseStatus.ACCESS_DENIED_VALID_MESSAGE;
						}
						// No match in this rule, abort
						break;
					}
					else {

						/*
						 * See if the string ends like it should
						 */
						if ( remaining.equals( data ) ) {
							return LicenseStatus.ACCESS_DENIED_VALID_MESSAGE;
						}
						else {
							// No match in this rule, abort
							break;
						}
					}
				}
				else {
					// This is empty when the expression starts with '*' or has two adjacent
					// wildcards. An empty segment always matches.
					String data = expr.substring( oldI, i );

					/*
					 * See if we should skip some data
					 */
					if ( canIgnore ) {

						/*
						 * Try to find the string
						 */
						int index = remaining.indexOf( data );
						if ( index == -1 ) {

							/*
							 * Failed the license, we can't just find the token
							 */
							break;
						}

						/*
						 * Finally we found a match, move to the next position
						 */
						else {
							// Skips the characters the preceding wildcard absorbs, up to the
							// segment's first occurrence.
							remaining = remaining.substring( index );
						}
					}

					/*
					 * The remaining token must start with this data, otherwise
					 * the license is invalid
					 */
					if ( !remaining.startsWith( data ) ) {
						break;
					}

					/*
					 * Move past the matched data and the wildcard
					 */
					oldI = i + 1;
					remaining = remaining.substring( data.length() );

					/*
					 * A trailing wildcard matches the rest of the name
					 */
					if ( oldI >= expr.length() ) {
						// A trailing '*' accepts any rest, so the expression "*" alone matches
						// every name.
						return LicenseStatus.ACCESS_DENIED_VALID_MESSAGE;
					}

					/*
					 * After a wildcard, the next token may be preceded by any
					 * characters
					 */
					else {
						canIgnore = true;
					}
				}
			}
		}

		/*
		 * No matches, the license is invalid
		 */
		return LicenseStatus.ACCESS_DENIED_INVALID_LICENSE;
	}

	/**
	 * Verifies that the signature of a given license is valid within the
	 * license.
	 * 
	 * @param licenseKeys
	 *            the set of allowed license keys
	 * @param key
	 *            the public key to use for license verification
	 * @return the license validation result
	 */
	public static final LicenseStatus verifyLicenseSignatureValidity( byte[] licenseKeys,
			RSAPublicKey key ) {

		if ( licenseKeys == null ) {
			return LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND;
		}

		// Start verifying that the signature is valid in
		// licenseKeys
		int[] messageBlock = LicenseParser.findMessagePart( licenseKeys );
		// The message is everything from byte 0 up to the signature header, and only those bytes
		// are digested.
		if ( messageBlock == null ) {
			return LicenseStatus.INVALID_MESSAGE_NOT_FOUND;
		}

		// Find the base-64 encoded signature between its markers
		int[] encodedBlock = LicenseParser.findSignaturePart( licenseKeys );
		if ( encodedBlock == null ) {
			return LicenseStatus.INVALID_SIGNATURE_NOT_FOUND;
		}

		// Verify the signature by making a digest of the message part of the
		// file
		// and then running a public key verification over the signature for
		// above
		// digest. If the signature is identical, it means that we are safe and
		// ok
		byte[] signatureBlock = null;
		try {
			// Flags 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which is
			// mapped to INVALID_SIGNATURE below.
			signatureBlock = Base64.decode(
					licenseKeys,
					encodedBlock[ 0 ],
					encodedBlock[ 1 ],
					0 );
		}
		catch ( IllegalArgumentException e ) {
			// The signature was invalid
		}
		if ( signatureBlock == null ) {
			return LicenseStatus.INVALID_SIGNATURE;
		}
		// Decrypting with the public key recovers the signed bytes, which must be the raw salted
		// SHA-512 digest (64 bytes). The block size follows the modulus, for example 512 bytes for
		// a 4096-bit key.
		try {

			// First decrypt the signature block
			// Compare the hashed message bytes
			byte[] decodedSignatureBlock = CryptUtils.runCipher( false, // we're
					// decrypting
					// the
					// message
					key,
					key.getModulus().bitLength(),
					"RSA/ECB/PKCS1Padding",
					signatureBlock );

			// The decoded signature block shall match the computed digest.
			// If it does, then we have a valid licenseKeys signature!
			byte[] messageDigest = CryptUtils.generateDigest(
					"SHA-512",
					licenseKeys,
					messageBlock[ 0 ],
					messageBlock[ 1 ] );

			if ( ByteArrayUtils.equals( messageDigest, decodedSignatureBlock ) ) {
				return LicenseStatus.ACCESS_DENIED_VALID_SIGNATURE;
			}
			return LicenseStatus.INVALID_SIGNATURE_MISMATCH;
		}
		catch ( InvalidKeyException e ) {
			// These four exceptions come from the platform or key setup, not from license
			// contents, so they are reported as internal errors.
			return LicenseStatus.ERROR_INTERNAL;
		}
		catch ( NoSuchAlgorithmException e ) {
			return LicenseStatus.ERROR_INTERNAL;
		}
		catch ( NoSuchPaddingException e ) {
			return LicenseStatus.ERROR_INTERNAL;
		}
		catch ( IllegalBlockSizeException e ) {
			return LicenseStatus.ERROR_INTERNAL;
		}
		catch ( BadPaddingException e ) {
			// Invalid cipher data
			Logger.logW( "LicenseAnalyzer", "Invalid cipher" );
			// Padding failures come from altered data or a signature made with another key, and
			// are reported the same as undecodable base64.
			return LicenseStatus.INVALID_SIGNATURE;
		}
	}
}
