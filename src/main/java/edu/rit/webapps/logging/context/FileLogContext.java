/*
 * Describes a file as log context fields. Name, path and size are added without a level; the
 * directory, existence, readable and writable flags are added at DEBUG. All of these are read from
 * the file system each time fields are prepared.
 */
package edu.rit.webapps.logging.context;

import java.io.File;

import org.apache.log4j.Level;

public class FileLogContext extends AbstractLogContext {

  protected File file;

  public FileLogContext(File initFile) {
    file = initFile;
  }

  @Override
  protected void prepareContextFields() {
    // A null file produces no fields at all.
    if (file != null) {
      addLogContextField("name", file.getName());
      addLogContextField("path", file.getPath());
      addLogContextField("size", file.length());
      addLogContextField("directory", file.isDirectory(), Level.DEBUG);
      addLogContextField("exists", file.exists(), Level.DEBUG);
      addLogContextField("read", file.canRead(), Level.DEBUG);
      addLogContextField("write", file.canWrite(), Level.DEBUG);

    }
  }

}
