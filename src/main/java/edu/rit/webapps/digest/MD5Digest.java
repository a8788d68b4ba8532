package edu.rit.webapps.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Singleton that computes MD5 digests as lowercase hexadecimal strings.
 */
public class MD5Digest {

	private static final MD5Digest instance = new MD5Digest();

	private MD5Digest() {
	}

	public static MD5Digest getInstance() {
		return instance;
	}

	/**
	 * Computes the MD5 digest of the data.
	 * @param data the bytes to digest
	 * @return the digest as a lowercase hexadecimal String
	 */
	public String hashData(byte[] data) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
