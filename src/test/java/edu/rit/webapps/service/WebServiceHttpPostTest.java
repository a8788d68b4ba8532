/*
 * Tests the HTTP post helpers against an in-process JDK HttpServer on a free loopback port. Each
 * registered path answers with a fixed XML or HTML body and records the method and body of the
 * request it got. startServer must run before any test builds a URL from baseUrl. Tests then call
 * the service and utility code and compare the recorded request and the parsed or rendered reply
 * with expected values. postedBody is overwritten by every request, so an assertion on it holds
 * only right after the call that sent it.
 */
package edu.rit.webapps.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import edu.rit.webapps.bean.FoodServiceTransactionResult;
import edu.rit.webapps.bean.MainframeRecord;
import edu.rit.webapps.util.FoodServiceUtil;
import edu.rit.webapps.util.HttpUtil;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Calls the JDK's HttpServer on 127.0.0.1, which answers each path with a fixed XML reply.
 */
class WebServiceHttpPostTest {

  /**
   * Shared by all tests: created and started in startServer, stopped in stopServer.
   */
  static HttpServer server;
  static String baseUrl;
  /**
   * Volatile because the handler writes it on a server thread and the test thread reads it.
   */
  static volatile String postedBody;

  /**
   * The escaped ampersand in MESSAGE lets the test check that the entity comes back decoded as
   * "paid & done".
   */
  static final String FOOD_REPLY = "<RESPONSE><TRANSID>T100</TRANSID><STATUS>APPROVED</STATUS>"
      + "<STATUSCODE>0</STATUSCODE><MESSAGE>paid &amp; done</MESSAGE><INITIALBALANCE>50.00</INITIALBALANCE>"
      + "<FINALBALANCE>45.50</FINALBALANCE><CREDITACCOUNTRESULT>Y</CREDITACCOUNTRESULT></RESPONSE>";

  /**
   * Two COURSE records. The second title's escaped ampersand is decoded in the record and escaped
   * again by getXML.
   */
  static final String MAINFRAME_REPLY = "<MAINFRAME><RETURN-CODE>00</RETURN-CODE><ERROR>none</ERROR><COURSES>"
      + "<COURSE><ID>CS1</ID><TITLE>Intro</TITLE></COURSE><COURSE><ID>CS2</ID><TITLE>Data &amp; Code</TITLE></COURSE>"
      + "</COURSES></MAINFRAME>";

  /**
   * The self-closing empty element is expected back as an open and close pair, while &lt; stays
   * escaped in the rendered text.
   */
  static final String PLAIN_REPLY = "<reply status=\"ok\"><name>A &lt; B</name><empty/></reply>";

  @BeforeAll
  static void startServer() throws Exception {
    // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    answer("/food", FOOD_REPLY);
    answer("/mainframe", MAINFRAME_REPLY);
    answer("/plain", PLAIN_REPLY);
    answer("/page", "<html><body>Welcome</body></html>");
    server.start();
    // The real port is known only after the bind, so baseUrl is built here.
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  static void answer(String path, String reply) {
    server.createContext(path, exchange -> {
      // The method and body are stored before the reply is sent, so they are in place by the time
      // the client's call returns.
      postedBody = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] body = reply.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml");
      // A fixed length equal to the byte count must be sent before any body bytes are written.
      exchange.sendResponseHeaders(200, body.length);
      // Closing the response stream ends the exchange.
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
  }

  @AfterAll
  static void stopServer() {
    server.stop(0);
  }

  /**
   * A LinkedHashMap keeps insertion order, so the encoded form is predictable. AMOUNT holds a
   * space and an ampersand to exercise form encoding.
   */
  static Map<String, String> params() {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("ACCOUNT", "123");
    params.put("AMOUNT", "4.50 & tip");
    return params;
  }

  @Test
  void foodServiceCallPostsTheFormAndReadsTheTransaction() throws Exception {
    ServiceResponseHandler handler = FoodServiceUtil.makeFoodServiceCall(baseUrl + "/food", params());
    // The space becomes + and & becomes %26, so "4.50 & tip" is posted as "4.50+%26+tip". The
    // handler adds the POST prefix.
    assertEquals("POST ACCOUNT=123&AMOUNT=4.50+%26+tip", postedBody);

    FoodServiceTransactionResult result = FoodServiceUtil.getTransactionResult(handler);
    assertEquals("T100", result.getTransId());
    assertEquals("APPROVED", result.getStatus());
    assertEquals("0", result.getStatusCode());
    assertEquals("paid & done", result.getMessage());
    assertEquals("50.00", result.getInitialBalance());
    assertEquals("45.50", result.getFinalBalance());
    assertEquals("Y", result.getCreditAccountResult());
  }

  @Test
  void noReplyGivesTheConnectionFailureResult() {
    // A null handler stands for no reply at all and maps to a fixed failure status and message.
    FoodServiceTransactionResult result = FoodServiceUtil.getTransactionResult(null);
    assertEquals("CONNECTION-FAILURE", result.getStatus());
    assertEquals("UNABLE_TO_CONNECT_TO_FOODSERVICE", result.getMessage());
  }

  @Test
  void webServiceXmlRendersTheReplyBack() throws Exception {
    String xml = WebServiceHttpPost.getInstance().getWebServiceXML(baseUrl + "/plain", params());
    assertEquals("<reply status=\"ok\"><name>A &lt; B</name><empty></empty></reply>", xml);
  }

  @Test
  void mainframeCallReadsHeaderAndRecords() throws Exception {
    // COURSE names the repeating element whose children become the record maps checked below.
    MainframeRecord record = WebServiceHttpPost.getInstance()
        .makeWebServiceCall(baseUrl + "/mainframe", params(), "COURSE", 1).getMainframeRecord();

    assertEquals("00", record.getReturnCode());
    assertEquals("none", record.getError());
    assertEquals(2, record.getRecordCount());
    assertEquals("CS1", record.getRecords().get(0).get("ID"));
    assertEquals("Data & Code", record.getRecords().get(1).get("TITLE"));

    // getXML adds an XML declaration and the "result" root, and wraps the records in an element
    // named COURSE plus "s".
    String xml = record.getXML("result", "COURSE");
    assertTrue(xml.startsWith("<?xml version=\"1.0\"?><result>"), xml);
    assertTrue(xml.contains("<RETURN-CODE>00</RETURN-CODE>"), xml);
    assertTrue(xml.contains("<COURSEs><COURSE><ID>CS1</ID><TITLE>Intro</TITLE></COURSE>"
        + "<COURSE><ID>CS2</ID><TITLE>Data &amp; Code</TITLE></COURSE></COURSEs></result>"), xml);
  }

  @Test
  void htmlFromUrlReadsThePageOrGivesEmpty() throws Exception {
    assertEquals("<html><body>Welcome</body></html>", HttpUtil.getHtmlFromUrl(baseUrl + "/page"));

    int closedPort;
    // Opening and closing a socket yields a port with nothing listening, so the second request is
    // refused and getHtmlFromUrl gives an empty string instead of throwing.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    assertEquals("", HttpUtil.getHtmlFromUrl("http://127.0.0.1:" + closedPort + "/page"));
  }
}
