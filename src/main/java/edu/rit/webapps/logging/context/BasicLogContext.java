/*
 * Wraps one value as a log context under an optional name. The constructors turn an empty name
 * into "" and a null value into LogFormatter.NULL_FIELD_VALUE. prepareContextFields then emits
 * that single field.
 */
package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogFormatter;
import edu.rit.webapps.util.DataValidator;

public class BasicLogContext extends AbstractLogContext {

  protected String name;

  protected Object value;

  public BasicLogContext(Object initValue) {
    this("", initValue);
  }

  public BasicLogContext(String initName, Object initValue) {
    this("", initName, initValue);
  }

  public BasicLogContext(String initLabel, String initName, Object initValue) {
    setContextLabel(initLabel);
    if (DataValidator.isEmpty(initName)) {
      name = "";
    } else {
      name = initName;
    }
    if (initValue == null) {
      value = LogFormatter.NULL_FIELD_VALUE;
    } else {
      value = initValue;
    }
  }

  @Override
  protected void prepareContextFields() {
    // With no name, the field is keyed by the value's runtime class name. The constructor's null
    // substitution is what keeps getClass from being called on null here.
    if (DataValidator.isEmpty(name)) {
      addLogContextField(value.getClass().getName(), value);
    } else {
      addLogContextField(name, value);
    }
  }

}
