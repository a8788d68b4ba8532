/*
 * Writes a small XML reply to a temporary file and checks that XMLFileParser, given a handler's
 * class name, returns that handler holding each element's text with entities decoded.
 */
package edu.rit.webapps.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.rit.webapps.service.ServiceResponseHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLFileParserTest {

  @TempDir
  Path folder;

  @Test
  void parsesAFileIntoTheNamedHandler() throws Exception {
    File file = folder.resolve("reply.xml").toFile();
    Files.writeString(file.toPath(), "<?xml version=\"1.0\"?><RESPONSE><STATUS>OK</STATUS><MESSAGE>a &amp; b</MESSAGE></RESPONSE>");

    // The handler is named by a fully qualified class name string, so the result comes back
    // untyped and must be cast.
    ServiceResponseHandler handler = (ServiceResponseHandler) XMLFileParser.getInstance()
        .parseXMLFile(file.getPath(), "edu.rit.webapps.service.ServiceResponseHandler");

    assertEquals("OK", handler.getElementValue("STATUS"));
    assertEquals("a & b", handler.getElementValue("MESSAGE"));
  }
}
