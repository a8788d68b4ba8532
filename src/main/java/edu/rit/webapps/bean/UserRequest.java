package edu.rit.webapps.bean;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.GenericLogContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class UserRequest {

  protected static ContextLogger logger = new ContextLogger(UserRequest.class);

  /** HTTP servlet request */
  protected HttpServletRequest request;

  /** HTTP servlet session */
  protected HttpSession session;

  /**
   * This sole constructor for this class initializes the protected member
   * fields on this object.
   * 
   * @param initRequest servlet request
   */
  protected UserRequest(HttpServletRequest initRequest) {
    this.request = initRequest;
    this.session = request.getSession();
  }

  /**
   * Gets the http servlet request.
   * 
   * @return the HttpServletRequest object.
   */
  public HttpServletRequest getRequest() {
    return request;
  }

  /**
   * Gets the http session.
   * 
   * @return the HttpSession object.
   */
  public HttpSession getSession() {
    return session;
  }

  /**
   * Returns the String value of a request parameter if it has been defined in
   * the http request.
   * 
   * @param parameterName request parameter name.
   * @return the request parameter as a String.
   */
  protected String getParameter(String parameterName) {
    return request.getParameter(parameterName);
  }

  /**
   * Returns an object value of a web-container attribute if it has been defined
   * in either the http request or the http session. Request values have
   * precedence over session values.
   * 
   * @param <T> type of attribute value.
   * @param attributeName name of the attribute.
   * @param attributeType type of the value being returned.
   * @exception NullPointerException
   * @return the attribute object value.
   */
  protected <T> T getAttribute(String attributeName, Class<T> attributeType) {
    return getAttribute(attributeName, attributeType, true);
  }
  
  /**
   * Returns an object value of a web-container attribute if it has been defined
   * in either the http request or the http session. The caller may define
   * whether the request or the session has precendence. Request values are the
   * default precedence.
   * 
   * @param <T> type of attribute value.
   * @param attributeName name of the attribute.
   * @param attributeType type of the value being returned.
   * @param requestHasPrecedence whether the request has precendence over the
   *          http session.
   * @exception NullPointerException
   * @return the attribute object value.
   */
  protected <T> T getAttribute(String attributeName, Class<T> attributeType, boolean requestHasPrecedence){
    T attributeValue = null;
    
    GenericLogContext paramContext = getParameterContext(attributeName, attributeType);
    paramContext.addField("requestHasPrecendence", Boolean.toString(requestHasPrecedence));
    
    T requestValue = getAttributeFromRequest(attributeName, attributeType);
    T sessionValue = getAttributeFromSession(attributeName, attributeType);
    
    if (requestHasPrecedence) {
      attributeValue = (requestValue == null ? sessionValue : requestValue);
    } else {
      attributeValue = (sessionValue == null ? requestValue : sessionValue);
    }
    
    return attributeValue;
  }
  
  /**
   * Returns an object value of a web-container attribute if it has been defined
   * in the http request.
   * 
   * @param <T> type of attribute value.
   * @param attributeName name of the attribute.
   * @param attributeType type of the value being returned.
   * @exception NullPointerException
   * @return the attribute object value.
   */
  protected <T> T getAttributeFromRequest(String attributeName, Class<T> attributeType) {
    T attributeValue = null;
    
    GenericLogContext paramContext = getParameterContext(attributeName, attributeType);
    
    try {
      attributeValue = attributeType.cast(request.getAttribute(attributeName));
    } catch (Exception e) {
      logger.error("error while getting attribute", e, paramContext);
    }
    
    return attributeValue;
  }
  
  /**
   * Returns an object value of a web-container attribute if it has been defined
   * in the http session.
   * 
   * @param <T> type of attribute value.
   * @param attributeName name of the attribute.
   * @param attributeType type of the value being returned.
   * @exception NullPointerException
   * @return the attribute object value.
   */
  protected <T> T getAttributeFromSession(String attributeName, Class<T> attributeType) {
    T attributeValue = null;
    
    GenericLogContext paramContext = getParameterContext(attributeName, attributeType);
    
    try {
      attributeValue = attributeType.cast(session.getAttribute(attributeName));
    } catch (Exception e) {
      logger.error("error while getting attribute", e, paramContext);
    }
    
    return attributeValue;
  }

  /**
   * Returns logging context with the parameters used to run a method.
   * 
   * @param attributeName name of the attribute.
   * @param attributeType type of the value being returned.
   * @return context with the parameters used to run a method.
   */
  private GenericLogContext getParameterContext(String attributeName, Class<?> attributeType) {
    GenericLogContext parameterContext = new GenericLogContext("parameters");
    parameterContext.addField("attributeName", attributeName);
    parameterContext.addField("attributeType", attributeType.getSimpleName());
    return parameterContext;
  }
  
}
