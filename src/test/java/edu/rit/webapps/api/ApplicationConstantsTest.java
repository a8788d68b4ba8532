/*
 * Loads webapps-test.properties into ApplicationConstants once for the class. It then checks what
 * StringUtil truncation and LogUtil.setLog4jLevels give after that load, that
 * LogFormatter.loadFormat changes how a collection is formatted, and that loading a resource
 * absent from the class path throws IOException.
 */
package edu.rit.webapps.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.rit.webapps.logging.LogFormatter;
import edu.rit.webapps.logging.LogUtil;
import edu.rit.webapps.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ApplicationConstantsTest {

  @BeforeAll
  static void load() throws IOException {
    // @BeforeAll runs once before all tests, and loadProperties puts every property into
    // ApplicationConstants' static table, so the settings stay there for every test after it.
    ApplicationConstants.loadProperties("webapps-test.properties");
  }

  @Test
  void settingsDriveTruncationSuffixAndLogLevels() {
    // Ten characters cut to 5 give four characters plus the one-character suffix '~', so the
    // suffix counts within the limit.
    assertEquals("abcd~", StringUtil.truncateWithSuffix("abcdefghij", 5));

    LogUtil.setLog4jLevels();
    assertEquals(Level.WARN, Logger.getLogger("edu.rit.webapps.test.levels").getLevel());
  }

  @Test
  void formatResourceChangesAFormatField() {
    // LogFormatter.listDelimiter is a static field, so it is saved here and put back in finally;
    // otherwise the loaded format would stay in place for later tests that format collections.
    String delimiter = LogFormatter.listDelimiter;
    try {
      LogFormatter.loadFormat("webapps-test-format.properties");
      assertEquals("{a;b}", LogFormatter.formatCollection(Arrays.asList("a", "b")));
    } finally {
      LogFormatter.listDelimiter = delimiter;
    }
  }

  @Test
  void missingResourceThrows() {
    // Resources.getResourceAsProperties throws IOException when the class loader finds no such
    // resource, and loadProperties passes it on.
    assertThrows(IOException.class, () -> ApplicationConstants.loadProperties("no-such-resource.properties"));
  }
}
