package fi.solnotec.licensing;

/**
 * The crypt configuration.
 */
public abstract class CryptConfig {
	/**
	 * The hash salt which is mixed in with digests.
	 */
	static final byte[] HASH_SALT = new String( "HASH_SALT_PLACEHOLDER" ).getBytes();
}
