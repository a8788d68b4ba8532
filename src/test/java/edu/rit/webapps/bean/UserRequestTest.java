/*
 * Checks that UserRequest.getAttribute looks in the request before the session by default, reads
 * the session when the third argument is false, and returns null when the stored value is not of
 * the asked type.
 */
package edu.rit.webapps.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class UserRequestTest {

  /**
   * A minimal subclass through which the test builds a UserRequest around the mock request.
   */
  static class AppRequest extends UserRequest {
    AppRequest(HttpServletRequest request) {
      super(request);
    }
  }

  @Test
  void requestOrSessionFirstAndWrongTypeGivesNull() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setAttribute("term", "from request");
    request.getSession().setAttribute("term", "from session");
    request.getSession().setAttribute("count", 3);
    AppRequest userRequest = new AppRequest(request);

    assertEquals("from request", userRequest.getAttribute("term", String.class));
    assertEquals("from session", userRequest.getAttribute("term", String.class, false));
    assertEquals(3, userRequest.getAttribute("count", Integer.class));
    // count holds an Integer, so asking for it as a String gives null instead of an exception.
    assertNull(userRequest.getAttribute("count", String.class));
  }
}
