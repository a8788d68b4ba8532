/*
 * Drives AbstractShibSecurityFilter through a minimal subclass that is its own sign-on handler. By
 * default the request is secure, has a session, and carries a header from the configured provider
 * with matching REMOTE_USER and uid. The tests check when the filter passes the request down the
 * chain, when it calls performSingleSignOn, and which of the subclass's two URLs it redirects to.
 * A failed sign-on, a mismatched header or plain HTTP goes to the unauthorized URL, and a handler
 * exception goes to the error URL; white-listed servlet paths pass even with an invalid header.
 */
package edu.rit.webapps.security.shibboleth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class AbstractShibSecurityFilterTest {

  /** The smallest filter an application writes: its handler and its two URLs. */
  static class TestFilter extends AbstractShibSecurityFilter implements ShibSignOnHandler {
    /**
     * Switches each test sets to steer the handler; signOns counts how often the filter asked for
     * a sign-on.
     */
    boolean loggedIn;
    boolean signOnSucceeds = true;
    boolean fails;
    int signOns;

    public boolean performSingleSignOn(HttpServletRequest request) {
      signOns++;
      if (fails) {
        throw new IllegalStateException("sign-on store down");
      }
      return signOnSucceeds;
    }

    public boolean isUserLoggedIn(HttpServletRequest request) {
      return loggedIn;
    }

    protected ShibSignOnHandler getShibSignOnHandler() {
      return this;
    }

    protected String getRedirectURLForUnauthorizedUser() {
      return "/unauthorized";
    }

    protected String getRedirectURLForError() {
      return "/error";
    }
  }

  TestFilter filter;
  MockHttpServletRequest request;
  MockHttpSession session;
  MockHttpServletResponse response;
  MockFilterChain chain;

  @BeforeEach
  void setUp() throws Exception {
    filter = new TestFilter();
    MockFilterConfig config = new MockFilterConfig();
    // Comma-separated servlet paths that the filter lets through without a valid header.
    config.addInitParameter("whiteList", "/public,/help");
    filter.init(config);

    request = new MockHttpServletRequest("GET", "/app/secure");
    request.setServletPath("/secure");
    request.setSecure(true);
    session = new MockHttpSession();
    request.setSession(session);
    // Taken from ShibProperties so the header matches whatever provider is configured.
    request.addHeader("Shib-Identity-Provider", ShibProperties.ShibProviderURL.getValue());
    request.addHeader("REMOTE_USER", "jdoe");
    request.addHeader("uid", "jdoe");
    response = new MockHttpServletResponse();
    chain = new MockFilterChain();
  }

  void assertRedirectedTo(String url) {
    assertEquals(url, response.getRedirectedUrl());
    // A null chain request means the filter stopped without calling the rest of the chain.
    assertNull(chain.getRequest());
  }

  @Test
  void validHeaderSignsOnThenPasses() throws Exception {
    filter.doFilter(request, response, chain);
    // With a valid header and no logged-in user, sign-on runs once and then the chain.
    assertEquals(1, filter.signOns);
    assertNotNull(chain.getRequest());
  }

  @Test
  void loggedInUserPassesWithoutSignOn() throws Exception {
    filter.loggedIn = true;
    filter.doFilter(request, response, chain);
    assertEquals(0, filter.signOns);
    assertNotNull(chain.getRequest());
  }

  @Test
  void failedSignOnInvalidatesAndRedirects() throws Exception {
    filter.signOnSucceeds = false;
    filter.doFilter(request, response, chain);
    // A failed sign-on invalidates the session as well as redirecting.
    assertTrue(session.isInvalid());
    assertRedirectedTo("/unauthorized");
  }

  @Test
  void invalidHeaderRedirectsUnlessWhiteListed() throws Exception {
    request.removeHeader("uid");
    // removeHeader comes first because addHeader alone would add a second uid value; uid now
    // differs from REMOTE_USER jdoe.
    request.addHeader("uid", "someoneelse");
    filter.doFilter(request, response, chain);
    assertEquals(0, filter.signOns);
    assertRedirectedTo("/unauthorized");

    // Same invalid header, but /help is on the white list, so the request passes; a fresh response
    // and chain keep the earlier redirect from counting.
    request.setServletPath("/help");
    response = new MockHttpServletResponse();
    chain = new MockFilterChain();
    filter.doFilter(request, response, chain);
    assertNotNull(chain.getRequest());
  }

  @Test
  void plainHttpIsRefusedWhenSslIsRequired() throws Exception {
    // A non-secure request is refused before any sign-on, so SSL is required in the settings these
    // tests run with.
    request.setSecure(false);
    filter.doFilter(request, response, chain);
    assertEquals(0, filter.signOns);
    assertRedirectedTo("/unauthorized");
  }

  @Test
  void failingHandlerSendsTheErrorUrl() throws Exception {
    filter.fails = true;
    filter.doFilter(request, response, chain);
    // The handler's exception does not escape doFilter; it becomes a redirect to the error URL.
    assertRedirectedTo("/error");
  }
}
