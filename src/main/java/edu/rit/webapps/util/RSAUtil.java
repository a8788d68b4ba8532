package edu.rit.webapps.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;

/**
 * Utility Class to handle encryption/decryption of RSA encoded objects<br>
 * General Usage
 * <pre>
 *     RSAUtil util  = RSAUtil.getInstance();
 *     // Set public Key (Key is read in from Base64 encoding)
 *     util.setPublicKey(publicKey);
 *
 *     // Set private Key (Key is read in from Base64 encoding)
 *     util.setPrivateKey(privateKey);
 *
 *     // Encrypt String using public Key, data returned in Base64 encoding
 *     String encrypted  = util.encryptString(decrypt);
 *
 *     // Decrypt Base64 encoded String using private Key
 *     String decrypted  = util.decryptString(encrypted);
 * </pre>
 * 
 * <p>
 * <b>Notes:</b>
 * <br>
 * Not thread safe, because it has a <code>Cipher</code> instance that can be used by only
 * one thread.
 * <br>
 */
public class RSAUtil 
{	
    private static final Logger logger                    = Logger.getLogger( "RSAUtil");   
    /**
     * One shared instance means keys set by any caller apply to all. Each Cipher keeps per-call
     * state, so calls must not overlap across threads.
     */
    private static final RSAUtil instance                 = new RSAUtil();

    /**
     * With PKCS#1 padding one block holds at most the key size in bytes minus 11, e.g. 245 bytes
     * of UTF-8 for a 2048-bit key. Longer input fails in doFinal.
     */
    private static final String PADDING                   = "RSA/ECB/PKCS1Padding";  
    private static final String NO_PADDING                = "RSA/ECB/NoPadding";
    
    private Cipher cipher                                 = null;
    private Cipher noPadCipher                            = null;
    private PublicKey pubKey                              = null;
    private PrivateKey privKey                            = null;
    private SecureRandom random                           = null;
    
    /**
     * Constructor 
     * <p>
     * Creates SecureRandom Object, and {@link Cipher} Object 
     * to be used in encryption/decryption
     *
     */
    private RSAUtil()
    {	
        try
        {
            // If this or either Cipher lookup fails, the error is only logged and the remaining
            // fields stay null, so later calls throw NullPointerException.
            random = SecureRandom.getInstance("SHA1PRNG");
    		            
            /*         
             * get the RSA cipher objects.
             */
            cipher = Cipher.getInstance(PADDING);
            noPadCipher = Cipher.getInstance(NO_PADDING);
        }
        catch(Exception ex)
        {
            logger.info("Exception: "+ex);
            logger.debug("Exception: ",ex);
        }
    }
    
    /** 	
     * 
     * @param publicKey String representation of public key used in formation of Public Key
     * @throws Exception if key formation errors occur
     */	
    public void setPublicKey(String publicKey)
        throws Exception
    {	
        // Expects Base64 of a DER X.509 SubjectPublicKeyInfo. It must be set before encryptString.
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        pubKey = keyFactory.generatePublic(pubKeySpec);
    }
    
    /**	
     * 
     * @param privateKey String representation of private key used in formation of Private Key
     * @throws Exception if key formation errors occur
     */	
    public void setPrivateKey(String privateKey)
        throws Exception
    {
        // Expects Base64 of a DER PKCS#8 private key. It must be set before any decrypt method.
        PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
        KeyFactory privKeyFactory = KeyFactory.getInstance("RSA");
        privKey = privKeyFactory.generatePrivate(privKeySpec);
    }
    
    /**	 
     * 
     * @return RSAUtil instance
     */	
    public static RSAUtil getInstance()
    {
        return instance;
    }
    
    /**	 
     * 
     * @param input String to be encrypted using Public Key
     * @return String encrypted using Public Key formatted in a Base64 encoding
     * @throws Exception if encryption/encoding errors occur
     */	
    public String encryptString(String input)
        throws Exception
    {   
        // The random source feeds the padding, so the same input gives a different output on each
        // call.
        cipher.init(Cipher.ENCRYPT_MODE, pubKey, random);
        byte[] encryptedBytes = cipher.doFinal(input.getBytes("UTF-8"));
        return Base64.encode(encryptedBytes);
    }
    
    /**
     * 
     * @param encryptionBytes String to be decrypted using Private Key
     * @return String decrypted using Private Key formatted in a UTF-8 encoding
     * @throws Exception if decryption/decoding errors occur
     */	
    public String decryptString(String encryptionBytes)
        throws Exception
    {   
        byte[] recoveredBytes = null;	
    	String recovered      = null;

        cipher.init(Cipher.DECRYPT_MODE, privKey);
        // A wrong key, or input encrypted without padding, fails here with BadPaddingException,
        // which decrypt() relies on to fall back.
        recoveredBytes = cipher.doFinal(Base64.decode(encryptionBytes));
        recovered = new String(recoveredBytes, "UTF-8");
        return recovered;
    }
    
    
    

    /**
     * 
     * @param encryptionBytes String to be decrypted using Private Key, using no padding
     * @return String decrypted using Private Key formatted in a UTF-8 encoding
     * @throws Exception if decryption/decoding errors occur
     */	
    public String decryptStringNoPadding(String encryptionBytes)
        throws Exception
    {   
        byte[] recoveredBytes = null;	
    	String recovered      = null;

        noPadCipher.init(Cipher.DECRYPT_MODE, privKey);
        // Without padding the result is one full modulus-length block with the plaintext at its
        // end after zero bytes. Those bytes decode to NUL characters, which decrypt() removes with
        // trim().
        recoveredBytes = noPadCipher.doFinal(Base64.decode(encryptionBytes));
        recovered = new String(recoveredBytes, "UTF-8");
        return recovered;
    }
    
    
    /**
     * Decrypts the supplied string using PKCS1 padding, as in
     * decryptString(). If that fails with a bad padding exception, the 
     * encrypted string is decrypted again with NoPadding instead.
     * @param encryptionBytes
     * @return the trimmed decrypted string
     * @throws Exception
     */
    public String decrypt(String encryptionBytes) throws Exception{
        String result = null;
        try {
            // Only BadPaddingException triggers the fallback, and other failures propagate. trim()
            // also strips leading and trailing whitespace from genuine plaintext.
            result = RSAUtil.getInstance().decryptString(encryptionBytes).trim();
        } catch (BadPaddingException bpEx) {
            result = RSAUtil.getInstance().decryptStringNoPadding(encryptionBytes).trim();
        }
        return result;
    }
    
}
