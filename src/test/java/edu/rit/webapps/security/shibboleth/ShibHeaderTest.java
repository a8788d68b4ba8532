/*
 * Checks a ShibHeader built from a plain map of header names to values: which attributes it
 * prefers for names and affiliations, what it falls back to, how it splits multi-valued attributes
 * on ";", and when it is valid. It also checks ShibUtil's override header, which replaces the
 * request's headers only while overrides are enabled, and ShibProperties.setProperties. Both
 * change static settings, so those tests restore them in finally.
 */
package edu.rit.webapps.security.shibboleth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ShibHeaderTest {

  /**
   * Expected to equal the configured ShibProviderURL, since a header with it is valid; the last
   * test restores the property to this value.
   */
  static final String PROVIDER = "https://idp.example/idp/shibboleth";

  /**
   * Takes alternating names and values; an odd count would fail reading the last value.
   */
  static ShibHeader header(String... namesAndValues) {
    Map<String, String> fields = new HashMap<>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      fields.put(namesAndValues[i], namesAndValues[i + 1]);
    }
    return new ShibHeader(fields);
  }

  @Test
  void officialNamesComeFirstWithFallbacks() {
    ShibHeader official = header("ritEduAuthoritativeGivenName", "Jonathan", "givenName", "Jon",
        "ritEduAuthoritativeSurname", "Doe", "ritEduAuthoritativeMiddleName", "Q");
    // The authoritative given name wins over givenName, and the display name joins first and last
    // names with a space.
    assertEquals("Jonathan", official.getFirstName());
    assertEquals("Jonathan Doe", official.getDisplayName());
    assertEquals("Q", official.getMiddleName());

    ShibHeader plain = header("givenName", "Jon", "sn", "Doe");
    assertEquals("Jon Doe", plain.getDisplayName());

    ShibHeader displayOnly = header("givenName", "Jon", "displayName", "J. Doe");
    // With no surname the display name falls back to displayName.
    assertEquals("J. Doe", displayOnly.getDisplayName());
    // A missing last name comes back as an empty string, not null.
    assertEquals("", displayOnly.getLastName());
  }

  @Test
  void primaryAffiliationFallsBackAndTakesTheFirstValue() {
    // Primary affiliation takes ritEduIdentity first, then ou, then ritEduAffiliation, and from a
    // multi-valued one only the part before the first ";".
    assertEquals("Student", header("ritEduIdentity", "Student", "ou", "Staff").getPrimaryAffiliation());
    assertEquals("Staff", header("ou", "Staff;Alumni", "ritEduAffiliation", "Faculty").getPrimaryAffiliation());
    assertEquals("Faculty", header("ritEduAffiliation", "Faculty;Member").getPrimaryAffiliation());

    ShibHeader lists = header("ritEduIdentity", "Student", "ritEduAffiliation", "Member;Employee", "ou", "Staff",
        "entitlement", "urn:a;urn:b");
    assertEquals(Arrays.asList("Member", "Employee"), lists.getAffiliations());
    // Account types list ritEduIdentity, then the split affiliations, then ou, in that order.
    assertEquals(Arrays.asList("Student", "Member", "Employee", "Staff"), lists.getAffiliationsAndAccountTypes());
    assertEquals(Arrays.asList("urn:a", "urn:b"), lists.getEntitlements());
  }

  @Test
  void validHeaderNeedsTheProviderAndMatchingUsernames() {
    assertTrue(header("Shib-Identity-Provider", PROVIDER, "uid", "jdoe", "REMOTE_USER", "jdoe").isValid());
    assertFalse(header("Shib-Identity-Provider", "https://other.example", "uid", "jdoe", "REMOTE_USER", "jdoe").isValid());
    assertFalse(header("Shib-Identity-Provider", PROVIDER, "uid", "jdoe", "REMOTE_USER", "asmith").isValid());
    // An empty REMOTE_USER with no uid is invalid even with the right provider.
    assertFalse(header("Shib-Identity-Provider", PROVIDER, "REMOTE_USER", "").isValid());
  }

  @Test
  void overrideHeaderReplacesTheRequestHeadersWhileEnabled() throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addHeader("uid", "fromrequest");
    Map<String, String> override = new HashMap<>();
    override.put("uid", "fromoverride");
    try {
      // Overrides are read only while enabled; the switch is static, so finally turns it off
      // again.
      ShibUtil.enableShibHeaderOverride();
      ShibUtil.createOverrideHeader(request, override);
      ShibHeader stored = ShibUtil.getOverrideHeaders(request);
      // With overrides on, getShibHeader returns the stored override object itself.
      assertSame(stored, ShibUtil.getShibHeader(request));
      assertEquals("fromoverride", stored.getUserName());

      ShibUtil.disableShibHeaderOverride();
      // Once disabled, getShibHeader reads the request again even though the override is still
      // stored.
      assertEquals("fromrequest", ShibUtil.getShibHeader(request).getUserName());

      ShibUtil.enableShibHeaderOverride();
      ShibUtil.removeOverrideHeader(request);
      // After removal, the request headers are used again even with overrides enabled.
      assertEquals("fromrequest", ShibUtil.getShibHeader(request).getUserName());
    } finally {
      ShibUtil.disableShibHeaderOverride();
    }
  }

  @Test
  void setPropertiesSetsEveryPropertyFromTheMap() {
    Map<String, String> properties = new HashMap<>();
    properties.put("SslRequired", "false");
    properties.put("ShibProviderURL", "https://idp.test");
    try {
      ShibProperties.setProperties(properties);
      assertFalse(ShibUtil.isSslRequired());
      assertEquals("https://idp.test", ShibProperties.ShibProviderURL.getValue());
      // A property absent from the map ends up null, so setProperties sets every property, not
      // only the ones given.
      assertNull(ShibProperties.MultiValueDelimiter.getValue());
    } finally {
      // Puts back the values the other tests depend on, including the ";" delimiter the
      // affiliation tests split on.
      ShibProperties.SslRequired.setValue("true");
      ShibProperties.ShibProviderURL.setValue(PROVIDER);
      ShibProperties.ShibHeaderOverrideEnabled.setValue("false");
      ShibProperties.ShibHeaderOverrideObject.setValue("shibHeaderOverride");
      ShibProperties.MultiValueDelimiter.setValue(";");
    }
  }
}
