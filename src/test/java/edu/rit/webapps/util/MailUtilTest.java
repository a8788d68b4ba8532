package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import edu.rit.webapps.api.ApplicationConstants;
import edu.rit.webapps.mail.EmailAttachment;
import edu.rit.webapps.mail.FileEmailAttachment;
import edu.rit.webapps.mail.HTMLEmailMessage;
import edu.rit.webapps.mail.TextEmailAttachment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GreenMail receives on 127.0.0.1 port 25, the port the mail code always uses.
 */
class MailUtilTest {

  /**
   * One SMTP server shared by all tests, started once and stopped once.
   */
  static GreenMail greenMail;

  /**
   * A static temporary folder shared by the whole class holds the image file written by the image
   * helper.
   */
  @TempDir
  static Path folder;

  @BeforeAll
  static void startServer() throws Exception {
    ApplicationConstants.loadProperties("webapps-test.properties");
    greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    greenMail.start();
  }

  @AfterAll
  static void stopServer() {
    greenMail.stop();
  }

  @BeforeEach
  void clearMail() throws Exception {
    greenMail.purgeEmailFromAllMailboxes();
  }

  static MimeMessage[] received(int count) {
    // The wait returns false if count messages have not arrived within 5000 ms. The exact length
    // check then also catches extra messages.
    assertTrue(greenMail.waitForIncomingEmail(5000, count));
    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(count, received.length);
    return received;
  }

  static File image() throws Exception {
    File image = folder.resolve("logo.png").toFile();
    // The bytes only need to exist as a file to attach, and rewriting the file on each call is
    // harmless.
    Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
    return image;
  }

  @Test
  void htmlMessageCarriesTextAttachmentAndImage() throws Exception {
    File image = image();
    HTMLEmailMessage email = new HTMLEmailMessage("sender@example.edu", "reader@example.edu", "News",
        "<html><body><img src=\"cid:logo\"/>Hello reader</body></html>");
    // The id "logo" matches cid:logo in the HTML and comes back as Content-ID <logo>.
    email.addImage("logo", image);
    email.addAttachment(new TextEmailAttachment("notes.txt", "attached notes"));

    assertTrue(MailUtil.sendMessage(email));

    MimeMessage[] received = received(1);
    assertEquals("News", received[0].getSubject());
    MimeMultipart body = (MimeMultipart) received[0].getContent();
    // Three parts in order: the HTML body, the text attachment, then the inline image.
    assertEquals(3, body.getCount());
    assertTrue(body.getBodyPart(0).getContentType().startsWith("text/html"));
    assertTrue(GreenMailUtil.getBody(body.getBodyPart(0)).contains("Hello reader"));
    assertEquals("notes.txt", body.getBodyPart(1).getFileName());
    assertEquals("attached notes", GreenMailUtil.getBody(body.getBodyPart(1)));
    assertEquals("<logo>", body.getBodyPart(2).getHeader("Content-ID")[0]);
  }

  @Test
  void plainMessageReachesEveryRecipient() throws Exception {
    assertTrue(MailUtil.sendMessage("sender@example.edu", "reader@example.edu", "Plain", "plain text"));
    // Even a plain message arrives as multipart, with its text in the first part.
    MimeMultipart body = (MimeMultipart) received(1)[0].getContent();
    assertEquals("plain text", GreenMailUtil.getBody(body.getBodyPart(0)));
    greenMail.purgeEmailFromAllMailboxes();

    assertTrue(MailUtil.sendMessage("sender@example.edu", "to@example.edu", "cc@example.edu", "bcc@example.edu", "Copies", "copied"));
    // To, Cc and Bcc each receive a copy, so three messages arrive. The Cc header is visible,
    // while no Bcc header is sent.
    MimeMessage message = received(3)[0];
    assertEquals("cc@example.edu", message.getHeader("Cc")[0]);
    assertEquals(null, message.getHeader("Bcc"));
  }

  @Test
  void messageCarriesTextAndFileAttachments() throws Exception {
    List<EmailAttachment> attachments = Arrays.asList(new TextEmailAttachment("notes.txt", "attached notes"),
        new FileEmailAttachment(image()));
    // Empty Cc and Bcc strings add no recipients, so only one message arrives.
    assertTrue(MailUtil.sendMessage("sender@example.edu", "reader@example.edu", "", "", "Files", "see attached", attachments));

    MimeMultipart body = (MimeMultipart) received(1)[0].getContent();
    assertEquals(3, body.getCount());
    assertEquals("notes.txt", body.getBodyPart(1).getFileName());
    // A file attachment takes the file's own name.
    assertEquals("logo.png", body.getBodyPart(2).getFileName());
  }

  @Test
  void olderSendMethodsDeliver() throws Exception {
    // These older methods take the host as an argument, and "localhost" reaches the server on
    // 127.0.0.1.
    MailUtil.sendMail("Old", "reader@example.edu", "sender@example.edu", "old text", "localhost");
    MailUtil.sendMail("Old HTML", "reader@example.edu", "sender@example.edu", "<b>bold</b>", "localhost", "text/html");
    Hashtable<String, File> images = new Hashtable<>();
    images.put("logo", image());
    MailUtil.sendHTMLMail("Images", "reader@example.edu", null, null, "sender@example.edu", "<img src=\"cid:logo\"/>",
        "localhost", images, "M-1");
    // The return value is 1 here. One message goes to two To addresses and one Cc, which GreenMail
    // counts as three received copies, so the test expects 1 + 1 + 1 + 3 = 6 messages.
    int sent = MailUtil.sendMail("Lists", Arrays.asList("a@example.edu", "b@example.edu"), Arrays.asList("c@example.edu"), null,
        "sender@example.edu", "to a list");
    assertEquals(1, sent);

    MimeMessage[] received = received(6);
    assertEquals("old text", GreenMailUtil.getBody(received[0]));
    assertTrue(received[1].getContentType().startsWith("text/html"));
    // The last argument is carried in this custom header.
    assertEquals("M-1", received[2].getHeader("X-RIT-MC-MESSAGEID")[0]);
    // The image follows the HTML body as part 1.
    assertEquals("<logo>", ((MimeMultipart) received[2].getContent()).getBodyPart(1).getHeader("Content-ID")[0]);
    assertEquals("Lists", received[5].getSubject());
    // Index 5 is one copy of the list message, and it names all three recipients.
    assertEquals(3, received[5].getAllRecipients().length);
  }

  @Test
  void olderSendMethodsUseTheHostOfEachCall() throws Exception {
    // A second server on 127.0.0.2. Calls naming relay2.mail.example are expected to arrive here,
    // which shows each call uses its own host.
    GreenMail relay2 = new GreenMail(new ServerSetup(25, "127.0.0.2", ServerSetup.PROTOCOL_SMTP));
    relay2.start();
    try {
      MailUtil.sendMail("One", "reader@example.edu", "sender@example.edu", "1", "localhost");
      MailUtil.sendMail("Two", "reader@example.edu", "sender@example.edu", "2", "relay2.mail.example");
      MailUtil.sendMail("Three", "reader@example.edu", "sender@example.edu", "3", "localhost", "text/plain");
      MailUtil.sendMail("Four", "reader@example.edu", "sender@example.edu", "4", "relay2.mail.example", "text/plain");
      MimeMessage[] local = received(2);
      assertTrue(relay2.waitForIncomingEmail(5000, 2));
      MimeMessage[] remote = relay2.getReceivedMessages();
      // Each server gets exactly its own two messages, in send order.
      assertEquals("One Three", local[0].getSubject() + " " + local[1].getSubject());
      assertEquals("Two Four", remote[0].getSubject() + " " + remote[1].getSubject());
    } finally {
      // Stopping the server in finally frees its port even when an assertion fails.
      relay2.stop();
    }
  }

  @Test
  void addressLinesSplitAndDropRepeatsAndInvalidAddresses() {
    // Commas, semicolons and whitespace all separate addresses. A repeated address is dropped and
    // first-seen order is kept.
    assertEquals(Arrays.asList("a@x.edu", "b@x.edu", "c@x.edu"), MailUtil.getAddressesFromAddressLine("a@x.edu, b@x.edu;a@x.edu  c@x.edu"));
    // An address that cannot be parsed, such as "bad@", is left out of the array.
    InternetAddress[] addresses = MailUtil.getInternetAddressesFromAddressLine("a@x.edu bad@");
    assertEquals(1, addresses.length);
    assertEquals("a@x.edu", addresses[0].getAddress());
  }
}
