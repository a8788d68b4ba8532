package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogContext;
import edu.rit.webapps.logging.LogContextField;
import edu.rit.webapps.util.DataValidator;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract implementation of {@link LogContext}. Implements
 * {@code getContextLabel}, {@code setContextLabel}, and {@code getContextFields}
 * and leaves abstract method {@code prepareContextFields} to make complete
 * implementations more concise. Provides protected helper methods for subclass
 * convenience. Context fields are cleared between calls unless
 * {@code retainContextFields} returns {@code true}, which allows them to be
 * dynamically added per instance.
 */
public abstract class AbstractLogContext implements LogContext {

  protected static Logger debugLogger = Logger.getLogger(AbstractLogContext.class);

  protected String contextLabel = "";

  protected List<LogContextField> fields = new Vector<>();

  @Override
  public String getContextLabel() {
    return contextLabel;
  }

  @Override
  public void setContextLabel(String newLabel) {
    if (DataValidator.isEmpty(newLabel)) {
      contextLabel = "";
    } else {
      contextLabel = newLabel;
    }
  }

  /**
   * Add {@code LogContextField}.
   * 
   * @param name
   *          Name
   * @param value
   *          Value
   */
  protected void addLogContextField(String name, Object value) {
    addLogContextField(new LogContextField(name, value));
  }

  /**
   * Add {@code LogContextField}.
   * 
   * @param name
   *          Name
   * @param value
   *          Value
   * @param level
   *          Level
   */
  protected void addLogContextField(String name, Object value, Level level) {
    addLogContextField(new LogContextField(name, value, level));
  }

  /**
   * Add {@code LogContextField}.
   * 
   * @param newField
   *          New field
   */
  protected void addLogContextField(LogContextField newField) {
    debugLogger.trace("field[" + newField.getName() + "]");
    fields.add(newField);
  }

  /**
   * Determine whether or not to retain context fields.
   * 
   * @return {@code true} to retain context fields, {@code false} to delete them
   */
  protected boolean retainContextFields() {
    return false;
  }

  /**
   * Prepare context fields.
   */
  protected abstract void prepareContextFields();

  @Override
  public List<LogContextField> getContextFields() {
    if (!retainContextFields()) fields.clear();
    prepareContextFields();
    return fields;
  }

}
