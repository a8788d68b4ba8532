/*
 * Read-only view of a message to send. It covers sender, to/cc/bcc strings, subject, text and its
 * format. It also holds image files keyed by string and a list of attachments, each paired with a
 * has-check.
 */
package edu.rit.webapps.mail;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Email message.
 */
public interface EmailMessage {

  public String getFrom();

  public String getTo();

  public String getCc();

  public String getBcc();

  public String getSubject();

  public String getText();

  public String getTextFormat();

  public boolean hasImages();

  public Map<String, File> getImages();

  public boolean hasAttachments();

  public List<EmailAttachment> getAttachments();

}
