package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.LogFormatter;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;

/**
 * Log details of an {@code HttpServletRequest}. Includes basic
 * {@code HttpServletRequest} attributes at level INFO and more detailed
 * {@code HttpServletRequest} attributes at level DEBUG.
 */
public class HttpServletRequestLogContext extends AbstractLogContext {

  HttpServletRequest request;

  Level basicLevel;

  Level detailLevel;

  /**
   * Create a new instance with the provided {@code HttpServletRequest} at
   * default levels (INFO/DEBUG).
   * 
   * @param initRequest
   *          HttpServletRequest
   */
  public HttpServletRequestLogContext(HttpServletRequest initRequest) {
    this(initRequest, null, null);
  }

  /**
   * Create a new instance with the provided {@code HttpServletRequest} at
   * specified levels.
   * 
   * @param initRequest
   *          HttpServletRequest
   * @param initBasicLevel
   *          Basic level
   * @param initDetailLevel
   *          Detail level
   */
  public HttpServletRequestLogContext(HttpServletRequest initRequest, Level initBasicLevel, Level initDetailLevel) {
    request = initRequest;
    basicLevel = initBasicLevel;
    detailLevel = initDetailLevel;
    setContextLabel("request");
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
    if (request == null) {
      addLogContextField(LogFormatter.EMPTY_FIELD_NAME, LogFormatter.NULL_FIELD_VALUE);

    } else {
      addLogContextField("IP", request.getRemoteAddr(), getBasicLevel());
      addLogContextField("host", request.getRemoteHost(), getDetailLevel());
      addLogContextField("path", request.getServletPath(), getBasicLevel());
      addLogContextField("URL", request.getRequestURL(), getDetailLevel());

      HttpSession session = request.getSession(false);
      if (session == null) {
        addLogContextField("session", LogFormatter.NULL_FIELD_VALUE, getBasicLevel());
      } else {
        addLogContextField("session", session.getId(), getBasicLevel());
      }

      GenericLogContext headerContext = new GenericLogContext();
      try {
        List<String> headerNames = Collections.list(request.getHeaderNames());
        for (String header : headerNames) {
          List<String> headerValues = Collections.list(request.getHeaders(header));
          if (headerValues.size() == 1) {
            headerContext.addField(header, headerValues.get(0));
          } else {
            headerContext.addField(header, headerValues);
          }
        }
      } catch (Exception e) {
        // Headers that cannot be read are left out
      }
      addLogContextField("headers", headerContext, getDetailLevel());
      addLogContextField("method", request.getMethod(), getDetailLevel());
      addLogContextField("parameters", request.getParameterMap(), getDetailLevel());
    }
  }

}
