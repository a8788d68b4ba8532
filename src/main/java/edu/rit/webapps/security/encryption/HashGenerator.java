package edu.rit.webapps.security.encryption;

/**
 * A <code>HashGenerator</code> is an interface for a class responsible for 
 * generating a cryptographically strong hash code for a <code>String</code>. 
 */
public interface HashGenerator {

	/**
	 * Creates a hash code for the <code>rawString</code> String using the 
	 * <code>hashKey</code> as the secret encryption key.
	 * @param rawString The message to be hashed
	 * @param hashKey The secret encryption key
	 * @return A cryptographically strong hash code
	 */
	public String createHash(String rawString, String hashKey);
}
