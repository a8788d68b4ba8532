package edu.rit.webapps.util;

import java.security.InvalidKeyException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;

/**
 * Singleton DES Encryption/Decryption class. Used to 
 * DES encrypt and decrypt values.  
 */
public class DESUtil
{

  // DES encryption algorithm
  private static final String algorithm = "DESede";

  // DES key padding
  private static final String padA = "PAD_A_PLACEHOLDER_VALUE";

  // DES key padding
  private static final String padB = "PAD_B_PLACEHOLDER_VALUE";

  // DES encryption key of the singleton
  private static SecretKey key = null;

  // DES encryption key of each cipher that getCipher returns
  private static final Map<Cipher, SecretKey> keys = Collections.synchronizedMap(new WeakHashMap<Cipher, SecretKey>());

  // DES cipher
  private static Cipher cipher = null;

  // DESUtil logger
  private static final Logger logger = Logger.getLogger("DESUtil");

  // singleton instance
  private static final DESUtil instance = new DESUtil();

  private DESUtil()
  {
  }

  /**
   * Must run before encryptString or decryptString, which use the static cipher and key and would
   * otherwise hit a null cipher. The static field keeps this cipher referenced, so its entry in
   * the weak keys map stays.
   */
  public synchronized void init(String sKey) throws Exception
  {
    cipher = getCipher(sKey);
    key = keys.get(cipher);
  }

  public static Cipher getCipher(String sKey) throws Exception
  {
    DESedeKeySpec desKey = null;
    Cipher newCipher = null;
    String cryptKey = null;
    String compA = null;
    String compB = null;

    // keys shorter than 24 characters are rejected; the shared key is
    // built from parts of the given key and the padding constants
    if (sKey.length() >= 24)
    {
      compA = sKey.substring(3, 10);
      compB = sKey.substring(10, 17);
      cryptKey = compB + padA.substring(7, 15) + compA + padB.substring(4, 9);
      desKey = new DESedeKeySpec(cryptKey.getBytes());
      newCipher = Cipher.getInstance(algorithm);
      // Entries last only while the caller holds the cipher, because the map holds it weakly.
      keys.put(newCipher, new SecretKeySpec(desKey.getKey(), algorithm));
    }
    else
    {
      throw new InvalidKeyException("Invalid key length");
    }
    return newCipher;
  }

  public static DESUtil getInstance()
  {
    return instance;
  }

  public synchronized String encryptString(String sStringToEncrypt) throws Exception
  {
    // initialize the cipher to encrypt
    cipher.init(Cipher.ENCRYPT_MODE, key);

    // encrypt the string
    byte[] encryptedBytes = cipher.doFinal(sStringToEncrypt.getBytes("UTF-8"));

    // base 64 encode the encryption bytes
    return Base64.encode(encryptedBytes);

  }

  /**
   * The cipher must come from getCipher, or no key is found for it. The method is not
   * synchronized, so a cipher must not be used by two threads at once.
   */
  public static String encryptStringWithCipher(String sStringToEncrypt,
          Cipher cipher) throws Exception
  {
    // initialize the cipher to encrypt
    cipher.init(Cipher.ENCRYPT_MODE, keys.get(cipher));

    // encrypt the string
    byte[] encryptedBytes = cipher.doFinal(sStringToEncrypt.getBytes("UTF-8"));

    // base 64 encode the encryption bytes
    return Base64.encode(encryptedBytes);

  }

  public synchronized String decryptString(String sStringToDecrypt) throws Exception
  {
    byte[] recoveredBytes = null;
    String recovered = null;
    // The input must be Base64 text produced with the same key.
    cipher.init(Cipher.DECRYPT_MODE, key);
    recoveredBytes = cipher.doFinal(Base64.decode(sStringToDecrypt));
    recovered = new String(recoveredBytes, "UTF-8");
    return recovered;
  }

  public static String decryptStringWithCipher(String sStringToDecrypt,
          Cipher cipher) throws Exception
  {
    byte[] recoveredBytes = null;
    String recovered = null;
    cipher.init(Cipher.DECRYPT_MODE, keys.get(cipher));
    recoveredBytes = cipher.doFinal(Base64.decode(sStringToDecrypt));
    recovered = new String(recoveredBytes, "UTF-8");
    return recovered;
  }

}
