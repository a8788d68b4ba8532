/*
 * Base for email attachments that keeps a name, storing null or empty as "". It logs the
 * attachment as context fields: its name plus the class and name of the DataSource supplied by the
 * subclass.
 */
package edu.rit.webapps.mail;

import edu.rit.webapps.logging.context.AbstractLogContext;
import edu.rit.webapps.util.DataValidator;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * Abstract base email attachment.
 */
public abstract class AbstractEmailAttachment extends AbstractLogContext implements EmailAttachment {

  protected String name;

  @Override
  public String getName() {
    return name;
  }

  protected void setName(String newName) {
    if (DataValidator.isEmpty(newName)) {
      name = "";
    } else {
      name = newName;
    }
  }

  @Override
  protected void prepareContextFields() {
    addLogContextField("name", getName());
    // If getDataSource throws IOException, both source fields are still added as "N/A", so the
    // same field names appear either way.
    try {
      DataSource source = getDataSource();
      addLogContextField("sourceType", source.getClass().getName());
      addLogContextField("sourceName", source.getName());

    } catch (IOException e) {
      addLogContextField("sourceType", "N/A");
      addLogContextField("sourceName", "N/A");
    }
  }

}
