/*
 * Round-trips text through DESUtil's shared instance and static cipher helpers, and through
 * RSAUtil with a key pair generated on each run. DESUtil.getInstance returns one shared object set
 * up by init, so each DES test calls init with DES_KEY before using it. The DES tests check that a
 * cipher built for another key leaves the shared key alone, that the shared instance round-trips
 * under four threads, and that a short key is refused. The RSA test decrypts both padded output
 * and raw NoPadding output.
 */
package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

/**
 * DESUtil with a shared key, RSAUtil with a key pair made here.
 */
class EncryptionTest {

  /**
   * A 26-character key, which init accepts, while the 23-character key below is refused.
   */
  static final String DES_KEY = "0123456789abcdefghijklmnop";

  @Test
  void desRoundTrips() throws Exception {
    DESUtil des = DESUtil.getInstance();
    des.init(DES_KEY);
    String encrypted = des.encryptString("card 4111");
    // The ciphertext must differ from the plain text.
    assertNotEquals("card 4111", encrypted);
    assertEquals("card 4111", des.decryptString(encrypted));

    // getCipher builds a cipher from the key on its own, and the same Cipher object serves both
    // directions in these helpers.
    Cipher cipher = DESUtil.getCipher(DES_KEY);
    String withCipher = DESUtil.encryptStringWithCipher("pin 1234", cipher);
    assertEquals("pin 1234", DESUtil.decryptStringWithCipher(withCipher, cipher));
  }

  @Test
  void desCipherForAnotherKeyLeavesTheSingletonsKey() throws Exception {
    DESUtil des = DESUtil.getInstance();
    des.init(DES_KEY);
    String encrypted = des.encryptString("card 4111");

    Cipher other = DESUtil.getCipher("zyxwvutsrqponmlkjihgfedcba");
    String withOther = DESUtil.encryptStringWithCipher("card 4111", other);
    assertNotEquals(encrypted, withOther);
    // The shared instance gives the same output as before the other cipher was built, so getCipher
    // did not change its key, and encrypting the same text twice matches.
    assertEquals(encrypted, des.encryptString("card 4111"));
    assertEquals("card 4111", DESUtil.decryptStringWithCipher(withOther, other));
  }

  @Test
  void desSingletonServesConcurrentRequests() throws Exception {
    DESUtil des = DESUtil.getInstance();
    des.init(DES_KEY);
    ExecutorService pool = Executors.newFixedThreadPool(4);
    List<Future<String>> results = new ArrayList<>();
    for (int i = 0; i < 2000; i++) {
      String text = "card " + i;
      // Each task encrypts and then decrypts its own text on the shared instance, so mixed-up
      // state would give back another task's string.
      results.add(pool.submit(() -> des.decryptString(des.encryptString(text))));
    }
    pool.shutdown();
    for (int i = 0; i < results.size(); i++) {
      assertEquals("card " + i, results.get(i).get());
    }
  }

  @Test
  void desRefusesAShortKey() {
    assertThrows(InvalidKeyException.class, () -> DESUtil.getInstance().init("only-23-characters-long"));
  }

  @Test
  void rsaDecryptsWithAndWithoutPadding() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    // A 1024-bit key keeps generation quick for the test.
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    RSAUtil rsa = RSAUtil.getInstance();
    // Keys are handed over as Base64 of the JDK's standard encoded forms.
    rsa.setPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
    rsa.setPrivateKey(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));

    String encrypted = rsa.encryptString("student 42");
    assertEquals("student 42", rsa.decryptString(encrypted));
    // decrypt gives the same text as decryptString for padded input.
    assertEquals("student 42", rsa.decrypt(encrypted));

    Cipher noPadding = Cipher.getInstance("RSA/ECB/NoPadding");
    noPadding.init(Cipher.ENCRYPT_MODE, pair.getPublic());
    // Raw RSA decryption gives a full-length block with the text at its end after leading zero
    // bytes. trim removes those zero characters, since they are below space, and decrypt returns
    // the text already stripped.
    String unpadded = Base64.getEncoder().encodeToString(noPadding.doFinal("raw 7".getBytes(StandardCharsets.UTF_8)));
    assertEquals("raw 7", rsa.decryptStringNoPadding(unpadded).trim());
    assertEquals("raw 7", rsa.decrypt(unpadded));
  }
}
