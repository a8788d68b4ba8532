/*
 * Contract for an attachment: a name plus a DataSource whose creation may fail with IOException.
 */
package edu.rit.webapps.mail;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * Basic email attachment.
 */
public interface EmailAttachment {

  public String getName();

  public DataSource getDataSource() throws IOException;

}
