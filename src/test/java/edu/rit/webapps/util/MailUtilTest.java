package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import edu.rit.webapps.api.ApplicationConstants;
import edu.rit.webapps.mail.HTMLEmailMessage;
import edu.rit.webapps.mail.TextEmailAttachment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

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

  static GreenMail greenMail;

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

  @Test
  void htmlMessageCarriesTextAttachmentAndImage() throws Exception {
    File image = folder.resolve("logo.png").toFile();
    Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
    HTMLEmailMessage email = new HTMLEmailMessage("sender@example.edu", "reader@example.edu", "News",
        "<html><body><img src=\"cid:logo\"/>Hello reader</body></html>");
    email.addImage("logo", image);
    email.addAttachment(new TextEmailAttachment("notes.txt", "attached notes"));

    assertTrue(MailUtil.sendMessage(email));

    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(1, received.length);
    assertEquals("News", received[0].getSubject());
    MimeMultipart body = (MimeMultipart) received[0].getContent();
    assertEquals(3, body.getCount());
    assertTrue(body.getBodyPart(0).getContentType().startsWith("text/html"));
    assertTrue(GreenMailUtil.getBody(body.getBodyPart(0)).contains("Hello reader"));
    assertEquals("notes.txt", body.getBodyPart(1).getFileName());
    assertEquals("attached notes", GreenMailUtil.getBody(body.getBodyPart(1)));
    assertEquals("<logo>", body.getBodyPart(2).getHeader("Content-ID")[0]);
  }
}
