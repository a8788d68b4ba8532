/*
 * Checks what ContextLogger writes for each kind of log context by sending a fresh log4j logger's
 * output to a StringWriter with the pattern "%p %m%n". A line is the level, the message, " >> "
 * and each context's fields as name[value] followed by a space, and a context prefix such as
 * "request:" comes before its fields. Fields marked at DEBUG appear only when logging at DEBUG, so
 * the same contexts give a short INFO line and a longer DEBUG line. LogFormatter's rendering of
 * collections, maps and nulls is checked directly.
 */
package edu.rit.webapps.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rit.webapps.logging.context.BasicLogContext;
import edu.rit.webapps.logging.context.ExceptionLogContext;
import edu.rit.webapps.logging.context.FileLogContext;
import edu.rit.webapps.logging.context.GenericLogContext;
import edu.rit.webapps.logging.context.HttpServletRequestLogContext;
import edu.rit.webapps.logging.context.HttpSessionLogContext;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class ContextLoggerTest {

  StringWriter out;
  ContextLogger logger;

  @BeforeEach
  void captureLog() {
    out = new StringWriter();
    // A unique name per test gives a new logger, so appenders added in earlier tests do not also
    // write here.
    Logger log4j = Logger.getLogger("test.context." + System.nanoTime());
    // With additivity off, events do not reach the root logger's appenders, so out holds only this
    // logger's lines.
    log4j.setAdditivity(false);
    log4j.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
    // ALL lets even TRACE through, so any field left off a line was left off by ContextLogger, not
    // filtered by log4j.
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
      // Each shortcut logs at its own level with its message, then " >> " and the context fields,
      // each followed by a space.
      assertTrue(log.contains(line + " >> url[http://host/page] \n"), log);
    }
    // Splitting on the exception text gives one more piece than there are matches, so subtracting
    // one counts the six stack traces, one per call.
    assertEquals(6, log.split("java.lang.IllegalStateException: boom").length - 1, log);
  }

  /** Logs the contexts at INFO and at DEBUG and gives back the two lines. */
  String[] logAtInfoAndDebug(LogContext... contexts) {
    logger.info("at info", contexts);
    logger.debug("at debug", contexts);
    // out accumulates, so this gives the INFO line then the DEBUG line only when nothing was
    // logged earlier in the test.
    return out.toString().split("\n");
  }

  @Test
  void requestAndSessionDetailsShowAtDebugOnly() {
    MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/pay");
    request.setServletPath("/pay");
    request.setRemoteAddr("10.0.0.7");
    request.addParameter("amount", "5");
    MockHttpSession session = new MockHttpSession(null, "S-1");
    session.setAttribute("user", "jdoe");
    request.setSession(session);

    String[] lines = logAtInfoAndDebug(new HttpServletRequestLogContext(request), new HttpSessionLogContext(request));
    // At INFO the request shows only IP, path and session ID, and the session context shows its ID
    // and creation time; method, parameters and attributes stay out.
    assertTrue(lines[0].startsWith("INFO at info >> request:IP[10.0.0.7] path[/pay] session[S-1] session:ID[S-1] created["), lines[0]);
    assertFalse(lines[0].contains("method"), lines[0]);
    assertFalse(lines[0].contains("attributes"), lines[0]);
    assertTrue(lines[1].contains("host[localhost] path[/pay] URL[http://localhost/app/pay]"), lines[1]);
    // Parameters print as a map of value arrays: amount with the single value 5 gives
    // {amount={5}}.
    assertTrue(lines[1].contains("method[POST] parameters[{amount={5}}]"), lines[1]);
    assertTrue(lines[1].contains("timeout[0]"), lines[1]);
    assertTrue(lines[1].contains("attributes[user[jdoe] ]"), lines[1]);
  }

  @Test
  void fileExceptionBasicAndGenericContexts() {
    File file = new File("no-such-file.txt");
    GenericLogContext generic = new GenericLogContext("job");
    generic.addField("step", "load");
    generic.addField("detail", "verbose", Level.DEBUG);
    ExceptionLogContext failure = new ExceptionLogContext(new IllegalArgumentException("bad input"), Level.DEBUG);

    String[] lines = logAtInfoAndDebug(new FileLogContext(file), failure, new BasicLogContext(42), generic);
    // At INFO the file shows name, path and size, the DEBUG-level exception context shows nothing,
    // a BasicLogContext built from one value is named by that value's class, and the generic
    // context shows only its INFO field.
    assertEquals("INFO at info >> name[no-such-file.txt] path[no-such-file.txt] size[0] "
        + "java.lang.Integer[42] job:step[load] ", lines[0]);
    // At DEBUG the file adds its directory, exists, read and write flags, all false here because
    // the file does not exist.
    assertTrue(lines[1].contains("size[0] directory[false] exists[false] read[false] write[false] "
        + "class[class java.lang.IllegalArgumentException] origin["), lines[1]);
    assertTrue(lines[1].contains("message[bad input] java.lang.Integer[42] job:step[load] detail[verbose] "), lines[1]);
  }

  @Test
  void exceptionWithoutAStackTraceIsLogged() {
    Exception quiet = new IllegalStateException("no trace");
    quiet.setStackTrace(new StackTraceElement[0]);
    logger.error(new ExceptionLogContext(quiet));
    // With an empty stack trace the origin prints as null, and a call with only a context has no
    // message and no " >> ".
    assertEquals("ERROR class[class java.lang.IllegalStateException] origin[null] message[no trace] \n", out.toString());
  }

  @Test
  void genericContextFromAMapShowsEachEntry() {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("method", "POST");
    map.put("path", "/enroll");
    logger.info("enrolled", new GenericLogContext("request", map));
    assertEquals("INFO enrolled >> request:method[POST] path[/enroll] \n", out.toString());
  }

  @Test
  void formatterRendersListsMapsAndNulls() {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("a", Arrays.asList("x", null));
    map.put("b", null);
    // Lists render in braces with commas and maps as key=value pairs, nested as deep as needed;
    // null elements and values print as null.
    assertEquals("{a={x,null},b=null}", LogFormatter.format(map));
    assertEquals("null", LogFormatter.formatContext(null));
    // A field with a null value still prints, as empty[null] with its trailing space.
    assertEquals("empty[null] ", LogFormatter.formatContextField(new LogContextField("empty", null)));
    // A null message becomes an empty string.
    assertEquals("", LogFormatter.formatMessage(null));
  }
}
