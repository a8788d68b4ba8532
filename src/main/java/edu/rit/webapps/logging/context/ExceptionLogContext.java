package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogFormatter;

import org.apache.log4j.Level;

/**
 * Log details of an {@code Exception} including its class, origin, and error
 * message.
 */
public class ExceptionLogContext extends AbstractLogContext {

  Exception exception;

  Level level;

  /**
   * Create a new instance with the provided {@code Exception} at level
   * {@code ERROR}.
   * 
   * @param initException
   *          Exception
   */
  public ExceptionLogContext(Exception initException) {
    this(initException, null);
  }

  /**
   * Create a new instance with the provided {@code Exception} and log level.
   * 
   * @param initException
   *          Exception
   * @param initLevel
   *          Level
   */
  public ExceptionLogContext(Exception initException, Level initLevel) {
    exception = initException;
    // A null level means ERROR, which the one-argument constructor relies on.
    level = (initLevel == null) ? Level.ERROR : initLevel;
  }

  @Override
  protected void prepareContextFields() {
    if (exception == null) {
      // A null exception yields one placeholder field.
      addLogContextField(LogFormatter.EMPTY_FIELD_NAME, LogFormatter.NULL_FIELD_VALUE);

    } else {
      addLogContextField("class", exception.getClass(), level);
      // A stack trace can be empty, so origin falls back to null instead of indexing past the
      // array; otherwise it is the top frame, where the exception was thrown.
      addLogContextField("origin", exception.getStackTrace().length > 0 ? exception.getStackTrace()[0].toString() : null, level);
      addLogContextField("message", exception.getLocalizedMessage(), level);
    }
  }

}
