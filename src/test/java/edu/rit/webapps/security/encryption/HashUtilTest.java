/*
 * Checks HashUtil against a plain MD5: a hash is the MD5 of the value followed by the key, written
 * as 32 lowercase hex digits. For a request, parameter values are joined in parameter-name order
 * before the key. matchHash compares a stored hash with a fresh one, over all parameters or over a
 * chosen list of names, leaving out the hash parameter itself.
 */
package edu.rit.webapps.security.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import edu.rit.webapps.util.HttpUtil;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class HashUtilTest {

  static String md5(String text) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    // Signum 1 reads the digest as a positive number, and %032x restores leading zeros so the
    // result is always 32 hex digits.
    return String.format("%032x", new BigInteger(1, digest));
  }

  @Test
  void defaultGeneratorHashesValueFollowedByKey() throws Exception {
    HashUtil hashUtil = new HashUtil("secret");
    String hash = hashUtil.getHash("amount=10");

    assertEquals(md5("amount=10secret"), hash);
    assertTrue(hashUtil.matchHash(hash, "amount=10"));
    assertFalse(hashUtil.matchHash(hash, "amount=11"));
  }

  @Test
  void requestParametersAreHashedInSortedOrder() throws Exception {
    HashUtil hashUtil = new HashUtil("secret");
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addParameter("b", "2");
    request.addParameter("a", "1");
    request.addParameter("c", "3");
    // Added as b, a, c but hashed in name order: a=1, b=2, c=3 join to "123", so the input is
    // "123secret".
    assertEquals(md5("123secret"), hashUtil.getHash(request));

    Map<String, String> parameters = HttpUtil.getParameterMap(request);
    assertEquals(3, parameters.size());
    assertEquals("2", parameters.get("b"));

    request.addParameter("hash", md5("123secret"));
    assertTrue(hashUtil.matchHash(request, "hash"));
    request.addParameter("check", md5("13secret"));
    List<String> names = List.of("a", "c", "check");
    assertTrue(hashUtil.matchHash(request, names, "check"));
    // List.of is immutable, so matchHash cannot take "check" out of the list; the call succeeds
    // and the list is unchanged.
    assertEquals(List.of("a", "c", "check"), names);

    request.setParameter("b", "9");
    // With b changed to 9 the values join as "193", which no longer matches the stored hash of
    // "123secret".
    assertFalse(hashUtil.matchHash(request, new ArrayList<>(Arrays.asList("a", "b", "c")), "hash"));
  }
}
