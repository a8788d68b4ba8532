package edu.rit.webapps.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rit.webapps.logging.context.BasicLogContext;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContextLoggerTest {

  StringWriter out;
  ContextLogger logger;

  @BeforeEach
  void captureLog() {
    out = new StringWriter();
    Logger log4j = Logger.getLogger("test.context." + System.nanoTime());
    log4j.setAdditivity(false);
    log4j.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
    log4j.setLevel(Level.ALL);
    logger = new ContextLogger(log4j);
  }

  @Test
  void shortcutsWithAThrowableKeepTheirMessage() {
    BasicLogContext context = new BasicLogContext("url", "http://host/page");
    Exception e = new IllegalStateException("boom");
    logger.trace("while tracing", e, context);
    logger.debug("while debugging", e, context);
    logger.info("while informing", e, context);
    logger.warn("while warning", e, context);
    logger.error("while failing", e, context);
    logger.fatal("while dying", e, context);

    String log = out.toString();
    for (String line : new String[] { "TRACE while tracing", "DEBUG while debugging", "INFO while informing",
        "WARN while warning", "ERROR while failing", "FATAL while dying" }) {
      assertTrue(log.contains(line + " >> url[http://host/page] \n"), log);
    }
    assertEquals(6, log.split("java.lang.IllegalStateException: boom").length - 1, log);
  }
}
