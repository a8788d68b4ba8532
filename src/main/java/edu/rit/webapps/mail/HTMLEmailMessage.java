package edu.rit.webapps.mail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * HTML-format email message.
 */
public class HTMLEmailMessage extends AbstractEmailMessage {

  public static final String TEXT_FORMAT = "text/html";

  protected Map<String, File> imageMap;

  /**
   * Create a new HTML-format email with the provided addresses, subject, and
   * message text. CC and BCC addresses will be empty. No embedded images.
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
  public HTMLEmailMessage(String from, String to, String subject, String text) {
    init(from, to, "", "", subject, text);
    imageMap = new HashMap<>();
  }

  /**
   * Create a new HTML-format email with the provided addresses, subject, and
   * message text. No embedded images.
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
  public HTMLEmailMessage(String from, String to, String cc, String bcc, String subject, String text) {
    init(from, to, cc, bcc, subject, text);
    imageMap = new HashMap<>();
  }

  /**
   * Create a new HTML-format email with the provided addresses, subject, and
   * message text.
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
   * @param images
   *          Map of named images to embed in message
   */
  public HTMLEmailMessage(String from, String to, String cc, String bcc, String subject, String text, Map<String, File> images) {
    init(from, to, cc, bcc, subject, text);
    imageMap = images;
  }

  @Override
  public String getTextFormat() {
    return HTMLEmailMessage.TEXT_FORMAT;
  }

  /**
   * Add named image to embed in message.
   * 
   * @param imageName
   *          Image name used to reference it in messages text
   * @param imageFile
   *          Image file
   */
  public void addImage(String imageName, File imageFile) {
    imageMap.put(imageName, imageFile);
  }

  /**
   * Add named image to embed in message.
   * 
   * @param imageName
   *          Image name used to reference it in messages text
   * @param imageFilePath
   *          Path to image file
   */
  public void addImage(String imageName, String imageFilePath) {
    addImage(imageName, new File(imageFilePath));
  }

  @Override
  public Map<String, File> getImages() {
    return imageMap;
  }

}
