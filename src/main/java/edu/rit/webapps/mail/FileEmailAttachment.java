/*
 * Attachment backed by a file and served through a FileDataSource. The one-argument constructor
 * takes the name from the file itself.
 */
package edu.rit.webapps.mail;

import java.io.File;
import java.io.IOException;

import javax.activation.DataSource;
import javax.activation.FileDataSource;

/**
 * Email attachment from a {@code File}.
 */
public class FileEmailAttachment extends AbstractEmailAttachment {

  protected File file;

  public FileEmailAttachment(String initName, File initFile) {
    setName(initName);
    setFile(initFile);
  }

  public FileEmailAttachment(File initFile) {
    setFile(initFile);
    // A null file is stored as "/" by setFile, but the name is set to "" rather than to the root's
    // name.
    if (initFile == null) {
      setName("");
    } else {
      setName(initFile.getName());
    }
  }

  public File getFile() {
    return file;
  }

  protected void setFile(File newFile) {
    if (newFile == null) {
      // Replacing null with the root path keeps file non-null, so getDataSource never builds a
      // FileDataSource from null.
      file = new File("/");
    } else {
      file = newFile;
    }
  }

  @Override
  public DataSource getDataSource() throws IOException {
    return new FileDataSource(file);
  }

}
