package fi.solnotec.licensing;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Cryptology utility functions. Currently implements RSA digital signatures.
 * 
 */
public abstract class CryptUtils {

	/**
	 * Reads a public key from a byte array.
	 * 
	 * @param keyAlgorithm
	 *            the public key algorithm
	 * @param publicKeyBytes
	 *            the public key bytes in the X.509 container format.
	 * @return the public key
	 * @throws NoSuchAlgorithmException
	 *             if the key algorithm was not found
	 * @throws InvalidKeySpecException
	 *             if the key couldn't be parsed
	 */
	public static final RSAPublicKey decodePublicKey( String keyAlgorithm, byte[] publicKeyBytes )
			throws NoSuchAlgorithmException, InvalidKeySpecException {

		// The cast fails with ClassCastException if the algorithm yields a non-RSA public key, so
		// callers should only pass "RSA".
		KeyFactory keyFac = KeyFactory.getInstance( keyAlgorithm );
		return (RSAPublicKey) keyFac.generatePublic( new X509EncodedKeySpec( publicKeyBytes ) );
	}

	/**
	 * Generates a digest for the given input data using the given digest
	 * algorithm.
	 * 
	 * @param algorithm
	 *            the digest algorithm
	 * @param messageBuffer
	 *            the buffer
	 * @param messageOffset
	 *            the offset of the data in the buffer
	 * @param messageLength
	 *            the length of the data
	 * @return the digest
	 * @throws NoSuchAlgorithmException
	 *             if the given digest algorithm doesn't exist
	 */
	public static final byte[] generateDigest( String algorithm, byte[] messageBuffer,
			int messageOffset, int messageLength ) throws NoSuchAlgorithmException {

		MessageDigest digest = MessageDigest.getInstance( algorithm );
		// The salt order is salt, message, salt from byte 5 to the end, then salt bytes 0 to 4,
		// and the signer must hash in exactly this order. A salt shorter than 5 bytes makes the
		// last two updates throw.
		digest.update( CryptConfig.HASH_SALT );
		digest.update( messageBuffer, messageOffset, messageLength );
		digest.update( CryptConfig.HASH_SALT, 5, CryptConfig.HASH_SALT.length - 5 );
		digest.update( CryptConfig.HASH_SALT, 0, 5 );
		return digest.digest();
	}

	/**
	 * A utility function to run a cipher.
	 * 
	 * @param cipher
	 *            the cipher to use
	 * @param plainText
	 *            the plain text to either enrypt or decrypt
	 * @param blockSize
	 *            the block size
	 * @return the result of the operation
	 * @throws BadPaddingException
	 *             if a bad padding was present in the input
	 * @throws IllegalBlockSizeException
	 *             if the length of the data to provide is not suitable with the
	 *             configured padding
	 */
	protected static final byte[] runCipher( Cipher cipher, byte[] plainText, int blockSize )
			throws BadPaddingException, IllegalBlockSizeException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		/*
		 * Run the cipher in blocks
		 */
		for ( int i = 0; i < plainText.length; ) {

			/*
			 * Find the maximum block size
			 */
			int experimentalBlockSize = blockSize;
			// Only the final chunk can be shorter than blockSize. An empty input never runs the
			// cipher and yields an empty array.
			if ( plainText.length - i < experimentalBlockSize ) {
				experimentalBlockSize = plainText.length - i;
			}

			/*
			 * Encrypt the block and move to the next block
			 */
			byte[] buffer = cipher.doFinal( plainText, i, experimentalBlockSize );
			// Each chunk goes through its own doFinal, so every block is a separate RSA operation
			// and the output is the blocks joined in order.
			i += experimentalBlockSize;
			out.write( buffer, 0, buffer.length );
		}

		return out.toByteArray();
	}

	/**
	 * A simple utility for running a cipher. Run the RSA cipher with a given
	 * public key over the given source buffer.
	 * 
	 * @param encrypt
	 *            true if encryption should be done, false if decryption should
	 *            be attempted
	 * @param key
	 *            the key to use
	 * @param keyLength
	 *            the length of the key
	 * @param algorithm
	 *            the cipher algorithm to use
	 * @param source
	 *            the source buffer
	 * @return the bytes after running the encryption on the source.
	 * @throws InvalidKeyException
	 *             if the public cipher was not accepted.
	 * @throws NoSuchPaddingException
	 *             if the cipher used padding that couldn't be handled.
	 * @throws NoSuchAlgorithmException
	 *             if the given algorithm wasn't found
	 * @throws IllegalBlockSizeException
	 *             if the data to decrypt wasn't compatible with the padding
	 * @throws BadPaddingException
	 *             if the padding was not matching in the encrypted data
	 */
	public static final byte[] runCipher( boolean encrypt, Key key, int keyLength, String algorithm,
			byte[] source ) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		/*
		 * Set up the cipher in encryption or decryption mode
		 */
		Cipher cipher = Cipher.getInstance( algorithm );
		// This is the block size in bytes. A 2048-bit key gives 256-byte blocks for decryption and
		// 245 for encryption. A key length that is not a multiple of 8 is truncated.
		int blockSize = keyLength / 8;
		if ( encrypt ) {
			cipher.init( Cipher.ENCRYPT_MODE, key );

			// Encryption only allows shorter blocks with 11 bytes
			// reserved for padding
			blockSize -= 11;
		}
		else {
			// When decrypting, the source must be whole modulus-sized blocks, or doFinal throws
			// IllegalBlockSizeException.
			cipher.init( Cipher.DECRYPT_MODE, key );
		}

		/*
		 * Run the cipher
		 */
		return runCipher( cipher, source, blockSize );
	}
}
