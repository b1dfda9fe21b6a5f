/*
 * Checks the static helpers in CryptUtils with a freshly generated RSA pair. An X.509-encoded
 * public key decodes back to an equal key, while three garbage bytes raise
 * InvalidKeySpecException. Data longer than one RSA block round-trips through runCipher, and
 * generateDigest hashes only the offset and length it is given.
 */
package fi.solnotec.licensing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.junit.Test;

public class CryptUtilsTest {

	@Test
	public void keyDecodesAndCipherRunsOverSeveralBlocks() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance( "RSA" );
		// A 1024-bit modulus makes each RSA block 128 bytes.
		gen.initialize( 1024 );
		KeyPair kp = gen.generateKeyPair();
		assertEquals( kp.getPublic(), CryptUtils.decodePublicKey( "RSA", kp.getPublic().getEncoded() ) );
		try {
			CryptUtils.decodePublicKey( "RSA", new byte[] { 1, 2, 3 } );
			throw new AssertionError( "garbage key decoded" );
		}
		catch ( InvalidKeySpecException e ) {
		}
		// PKCS#1 v1.5 padding leaves at most 128 − 11 = 117 data bytes per block, so 300 bytes
		// need three blocks and encrypt to 3 × 128 = 384 bytes.
		byte[] plain = new byte[ 300 ];
		for ( int i = 0; i < plain.length; i++ ) {
			plain[ i ] = (byte) i;
		}
		// Encrypting with the private key and decrypting with the public key is the direction used
		// for signatures.
		byte[] enc = CryptUtils.runCipher( true, kp.getPrivate(), 1024, "RSA/ECB/PKCS1Padding", plain );
		assertEquals( 3 * 128, enc.length );
		assertArrayEquals( plain, CryptUtils.runCipher( false, kp.getPublic(), 1024, "RSA/ECB/PKCS1Padding", enc ) );
	}

	@Test
	public void digestCoversOnlyTheGivenRange() throws Exception {
		// Bytes 2 to 8 of xxmessageyy spell message, seven bytes, so both calls must hash the same
		// data.
		byte[] buf = "xxmessageyy".getBytes();
		byte[] part = Arrays.copyOfRange( buf, 2, 9 );
		assertArrayEquals( CryptUtils.generateDigest( "SHA-512", part, 0, part.length ),
				CryptUtils.generateDigest( "SHA-512", buf, 2, 7 ) );
		// A zero length still yields a full 64-byte SHA-512 digest, that of empty input.
		assertEquals( 64, CryptUtils.generateDigest( "SHA-512", buf, 0, 0 ).length );
	}
}
