package edu.rit.webapps.mail;

import edu.rit.webapps.logging.context.AbstractLogContext;
import edu.rit.webapps.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Abstract implementation of {@code EmailMessage}. Concrete implementations are
 * required to implement the {@code getTextFormat} method and should call the
 * {@code init} method from their constructors.
 */
public abstract class AbstractEmailMessage extends AbstractLogContext implements EmailMessage {

  public static final int TEXT_SUMMARY_LENGTH = 30;

  public static final String TEXT_SUMMARY_TRAILER = "...";

  protected String from;

  protected String to;

  protected String cc;

  protected String bcc;

  protected String subject;

  protected String text;

  protected List<EmailAttachment> attachments;

  /**
   * Helper method for subclasses. Sets all fields and starts with an empty
   * attachment list.
   * 
   * @param initFrom
   *          Sender email address
   * @param initTo
   *          Recipient email address
   * @param initCc
   *          Carbon copy email address
   * @param initBcc
   *          Blind carbon copy email address
   * @param initSubject
   *          Message subject
   * @param initText
   *          Message text
   */
  protected void init(String initFrom, String initTo, String initCc, String initBcc, String initSubject, String initText) {
    from = initFrom;
    to = initTo;
    cc = initCc;
    bcc = initBcc;
    subject = initSubject;
    text = initText;
    attachments = new Vector<>();
  }

  @Override
  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  @Override
  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  @Override
  public String getCc() {
    return cc;
  }

  public void setCc(String cc) {
    this.cc = cc;
  }

  @Override
  public String getBcc() {
    return bcc;
  }

  public void setBcc(String bcc) {
    this.bcc = bcc;
  }

  @Override
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  @Override
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public boolean hasImages() {
    return (getImages() != null) && (!getImages().isEmpty());
  }

  /**
   * Get {@code Map} of embedded images. Empty map by default.
   * 
   * @return Map of embedded images
   */
  @Override
  public Map<String, File> getImages() {
    return new HashMap<>();
  }

  @Override
  public boolean hasAttachments() {
    return (getAttachments() != null) && (!getAttachments().isEmpty());
  }

  @Override
  public List<EmailAttachment> getAttachments() {
    return attachments;
  }

  public void addAttachment(EmailAttachment newAttachment) {
    attachments.add(newAttachment);
  }

  public void addAttachments(List<EmailAttachment> newAttachments) {
    attachments.addAll(newAttachments);
  }

  @Override
  protected void prepareContextFields() {
    addLogContextField("from", getFrom());
    addLogContextField("to", getTo());
    addLogContextField("cc", getCc());
    addLogContextField("bcc", getBcc());
    addLogContextField("subject", getSubject());
    String text = StringUtil.truncateWithSuffix(getText(), AbstractEmailMessage.TEXT_SUMMARY_LENGTH, AbstractEmailMessage.TEXT_SUMMARY_TRAILER);
    addLogContextField("text", text);
    addLogContextField("textFormat", getTextFormat());
    addLogContextField("hasImages", hasImages(), Level.DEBUG);
    addLogContextField("attachments", getAttachments());
  }

}
