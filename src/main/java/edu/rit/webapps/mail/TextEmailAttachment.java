/*
 * Attachment built from an in-memory string, with null or empty text stored as "" and the name
 * optional.
 */
package edu.rit.webapps.mail;

import edu.rit.webapps.util.DataValidator;

import java.io.IOException;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

/**
 * Email attachment from text.
 */
public class TextEmailAttachment extends AbstractEmailAttachment {

  protected String text;

  public TextEmailAttachment(String initName, String initText) {
    setName(initName);
    setText(initText);
  }

  public TextEmailAttachment(String initText) {
    this("", initText);
  }

  public String getText() {
    return text;
  }

  protected void setText(String newText) {
    if (DataValidator.isEmpty(newText)) {
      text = "";
    } else {
      text = newText;
    }
  }

  @Override
  public DataSource getDataSource() throws IOException {
    // Each call builds a new ByteArrayDataSource from the current text with a fixed generic
    // content type. That constructor declares IOException, which is why this method does too.
    return new ByteArrayDataSource(getText(), "application/x-any");
  }

}
