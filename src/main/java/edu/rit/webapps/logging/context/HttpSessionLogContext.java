package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogFormatter;
import edu.rit.webapps.util.StringUtil;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;

/**
 * Log details of an {@code HttpSession}. Includes basic {@code HttpSession}
 * attributes at level INFO and more detailed {@code HttpSession} attributes at
 * level DEBUG.
 */
public class HttpSessionLogContext extends AbstractLogContext {

  HttpSession session;

  Level basicLevel;

  Level detailLevel;

  /**
   * Create a new instance at the provided {@code HttpServletRequest} at default
   * levels (INFO/DEBUG).
   * 
   * @param initRequest
   *          HttpServletRequest
   */
  public HttpSessionLogContext(HttpServletRequest initRequest) {
    this(initRequest.getSession(false), null, null);
  }

  /**
   * Create a new instance with the provided {@code HttpSession} at default
   * levels (INFO/DEBUG).
   * 
   * @param initSession
   *          HttpSession
   */
  public HttpSessionLogContext(HttpSession initSession) {
    this(initSession, null, null);
  }

  /**
   * Create a new instance with the provided {@code HttpSession} at specified
   * levels.
   * 
   * @param initSession
   *          HttpSession
   * @param initBasicLevel
   *          Basic level
   * @param initDetailLevel
   *          Detail level
   */
  public HttpSessionLogContext(HttpSession initSession, Level initBasicLevel, Level initDetailLevel) {
    session = initSession;
    basicLevel = initBasicLevel;
    detailLevel = initDetailLevel;
    setContextLabel("session");
  }

  public Level getBasicLevel() {
    return (basicLevel == null) ? Level.INFO : basicLevel;
  }

  public void setBasicLevel(Level newBasicLevel) {
    basicLevel = newBasicLevel;
  }

  public Level getDetailLevel() {
    return (detailLevel == null) ? Level.DEBUG : detailLevel;
  }

  public void setDetailLevel(Level newDetailLevel) {
    detailLevel = newDetailLevel;
  }

  @Override
  protected void prepareContextFields() {
    if (session == null) {
      addLogContextField(LogFormatter.EMPTY_FIELD_NAME, LogFormatter.NULL_FIELD_VALUE);

    } else {
      addLogContextField("ID", session.getId(), getBasicLevel());
      addLogContextField("created", StringUtil.dateToString(session.getCreationTime()), getBasicLevel());
      addLogContextField("accessed", StringUtil.dateToString(session.getLastAccessedTime()), getBasicLevel());
      addLogContextField("timeout", String.valueOf(session.getMaxInactiveInterval()), getDetailLevel());

      // Timeout is in seconds, access time in milliseconds
      long expiration = session.getLastAccessedTime() + (1000L * session.getMaxInactiveInterval());
      addLogContextField("expiration", StringUtil.dateToString(expiration), getDetailLevel());

      GenericLogContext attributeContext = new GenericLogContext();
      try {
        List<String> attributeNames = Collections.list(session.getAttributeNames());
        for (String attribute : attributeNames) {
          attributeContext.addField(attribute, session.getAttribute(attribute));
        }
      } catch (Exception e) {
        // Attributes that cannot be read are left out
      }
      addLogContextField("attributes", attributeContext, getDetailLevel());
    }
  }

}
