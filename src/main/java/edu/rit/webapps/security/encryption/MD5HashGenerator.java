package edu.rit.webapps.security.encryption;

import edu.rit.webapps.digest.MD5Digest;
import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.BasicLogContext;

/**
 * A <code>MD5HashGenerator</code> is a class responsible for generating
 * MD5 hashes.
 * 
 * @see MD5Digest
 */
public class MD5HashGenerator implements HashGenerator {

	/**
	 * The ContextLogger this class will use to log log entries.
	 */
	protected static ContextLogger logger = new ContextLogger(MD5HashGenerator.class);

	/**
	 * The MD5Digest used to generate hash codes.
	 */
	private MD5Digest digest;
	

	/**
	 * Instantiates a new MD5HashGenerator object.
	 */
	public MD5HashGenerator( ) {
		this.digest = MD5Digest.getInstance();
	}

	/**
	 * Generates a MD5 hash code. The second argument is appended
	 * to the first argument to form the arguement for the digest
	 * generation function. 
	 * @param rawString The first argument, the message to hash
	 * @param hashKey The second argument, the secret key
	 * @return The hash code
	 */
	@Override
	public String createHash(String rawString, String hashKey) {
		// The key goes after the message, so createHash("abc", "k") digests "abck". A null message
		// is appended as the text "null".
		StringBuilder preparedString = new StringBuilder();
		preparedString.append(rawString);
		preparedString.append(hashKey);
		// The first argument carries the message to hash, so the secret key stays out of the log.
		logger.debug(new BasicLogContext("hashString", rawString));
		// getBytes() uses the platform default charset, so non-ASCII input hashes the same only
		// where that default matches.
		return digest.hashData(preparedString.toString().getBytes());
	}

}
