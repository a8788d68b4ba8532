/*
 * Checks the two listener base classes through small subclasses that record their hooks.
 * StartupListener calls startup when the context starts and shutdown when it ends, configures
 * log4j from a file named log4j in WEB-INF/classes, and gives that directory's absolute path from
 * getRealPath. SessionExpirationListener hands a destroyed session's event to sessionExpired.
 */
package edu.rit.webapps.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSessionEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

class ListenerTest {

  /**
   * Records whether each hook ran; the base class calls them from contextInitialized and
   * contextDestroyed.
   */
  static class AppStartupListener extends StartupListener {
    boolean started;
    boolean stopped;

    public void startup() {
      started = true;
    }

    public void shutdown() {
      stopped = true;
    }
  }

  static class AppSessionListener extends SessionExpirationListener {
    HttpSessionEvent expired;

    public void sessionExpired(HttpSessionEvent event) {
      expired = event;
    }
  }

  @TempDir
  Path webapp;

  @Test
  void startupConfiguresLog4jFromTheWebApplication() throws Exception {
    Path classes = Files.createDirectories(webapp.resolve("WEB-INF/classes"));
    // log4j properties syntax setting one logger to ERROR; the assertion below reads that level
    // back.
    Files.writeString(classes.resolve("log4j"), "log4j.logger.edu.rit.webapps.test.startup=ERROR\n");
    // The context's base path is the temporary directory, so its real paths resolve to the files
    // written above.
    MockServletContext context = new MockServletContext("file:" + webapp, new DefaultResourceLoader());
    AppStartupListener listener = new AppStartupListener();

    listener.contextInitialized(new ServletContextEvent(context));
    assertTrue(listener.started);
    assertEquals(Level.ERROR, Logger.getLogger("edu.rit.webapps.test.startup").getLevel());
    // getRealPath is static and is read from the class, not the listener; it gives the
    // WEB-INF/classes directory.
    assertEquals(classes.toFile().getAbsolutePath(), StartupListener.getRealPath());

    listener.contextDestroyed(new ServletContextEvent(context));
    assertTrue(listener.stopped);
  }

  @Test
  void destroyedSessionReachesSessionExpired() {
    AppSessionListener listener = new AppSessionListener();
    HttpSessionEvent event = new HttpSessionEvent(new MockHttpSession());
    listener.sessionDestroyed(event);
    // assertSame shows the listener passes on the very same event object.
    assertSame(event, listener.expired);
  }
}
