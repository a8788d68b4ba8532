package edu.rit.webapps.security.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class HashUtilTest {

  static String md5(String text) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    return String.format("%032x", new BigInteger(1, digest));
  }

  @Test
  void defaultGeneratorHashesKeyFollowedByValue() throws Exception {
    HashUtil hashUtil = new HashUtil("secret");
    String hash = hashUtil.getHash("amount=10");

    assertEquals(md5("secretamount=10"), hash);
    assertTrue(hashUtil.matchHash(hash, "amount=10"));
    assertFalse(hashUtil.matchHash(hash, "amount=11"));
  }
}
