/*
 * Log context whose fields come from callers rather than being computed. A map given to the
 * constructor is turned into fields by LogUtil, and the addField overloads append more later.
 * prepareContextFields does nothing, and retainContextFields returns true to the base class, so
 * the accumulated list is what gets logged.
 */
package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogContextField;
import edu.rit.webapps.logging.LogUtil;

import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;

public class GenericLogContext extends AbstractLogContext {

  public GenericLogContext() {
    // The constructors without a map pass LogUtil.DEFAULT_LEVEL, while the map constructors pass
    // LogContextField.DEFAULT_LEVEL. The level only matters when a non-null map is converted.
    this("", null, LogUtil.DEFAULT_LEVEL);
  }

  public GenericLogContext(String initLabel) {
    this(initLabel, null, LogUtil.DEFAULT_LEVEL);
  }

  public GenericLogContext(Map<?, ?> initMap) {
    this("", initMap, LogContextField.DEFAULT_LEVEL);
  }

  public GenericLogContext(String initLabel, Map<?, ?> initMap) {
    this(initLabel, initMap, LogContextField.DEFAULT_LEVEL);
  }

  public GenericLogContext(String initLabel, Map<?, ?> initMap, Level initLevel) {
    setContextLabel(initLabel);
    // A null map gives an empty Vector, so addField and clearFields always have a list to work on.
    if (initMap == null) {
      fields = new Vector<>();
    } else {
      fields = LogUtil.createLogContextFields(initMap, initLevel);
    }
  }

  public void addField(String name, Object value) {
    addLogContextField(new LogContextField(name, value));
  }

  public void addField(String name, Object value, Level level) {
    addLogContextField(new LogContextField(name, value, level));
  }

  public void addField(LogContextField newField) {
    addLogContextField(newField);
  }

  public void clearFields() {
    fields.clear();
  }

  /**
   * Retain context fields of generic log contexts.
   * 
   * @return {@code true}
   */
  @Override
  protected boolean retainContextFields() {
    return true;
  }

  @Override
  protected void prepareContextFields() {
    // NOP - context fields are added directly
  }

}
