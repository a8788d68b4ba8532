package edu.rit.webapps.mail;

/**
 * Plain text-format email message.
 */
public class TextEmailMessage extends AbstractEmailMessage {

  public static final String TEXT_FORMAT = "text/plain";

  /**
   * Create a new plain text-format email with the provided addresses, subject,
   * and message text. CC and BCC addresses will be empty.
   * 
   * @param from
   *          Sender email address
   * @param to
   *          Recipient email address
   * @param subject
   *          Message subject
   * @param text
   *          Message text
   */
  public TextEmailMessage(String from, String to, String subject, String text) {
    init(from, to, "", "", subject, text);
  }

  /**
   * Create a new plain text-format email with the provided addresses, subject,
   * and message text.
   * 
   * @param from
   *          Sender email address
   * @param to
   *          Recipient email address
   * @param cc
   *          Carbon copy email address
   * @param bcc
   *          Blind carbon copy email address
   * @param subject
   *          Message subject
   * @param text
   *          Message text
   */
  public TextEmailMessage(String from, String to, String cc, String bcc, String subject, String text) {
    init(from, to, cc, bcc, subject, text);
  }

  @Override
  public String getTextFormat() {
    return TextEmailMessage.TEXT_FORMAT;
  }

}
