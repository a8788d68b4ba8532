package edu.rit.webapps.security.shibboleth;

import edu.rit.webapps.util.StringUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The <code>ShibUtil</code> represents a utility 
 * class for the Shibboleth security framework, 
 * but contains methods not specifically related to 
 * logging in a user.
 */
public class ShibUtil {
	
	/**
	 * Returns if an SSL connection is required or not.
	 * This is based on an application property value.
	 * @return If SSL is required or not
	 */
	public static boolean isSslRequired() {
		// Only a simplified value exactly equal to "true" requires SSL. Any other value means it
		// is not required.
		String sslProperty = StringUtil.simplify(ShibProperties.SslRequired.getValue());
		return sslProperty.equals("true");
	}

	/**
	 * Returns if the user is authenticated based on the Shibboleth
	 * header of the request or the override header in the session.
	 * This is found by checking if the username contained in the
	 * Shibboleth header (REMOTE_USER) matches that stored in LDAP (uid).
	 * @param request The request containing a Shibboleth session
	 * @return If the user has an authenticated Shibboleth session
	 */
	public static boolean isAuthenticated(HttpServletRequest request) {
		boolean isAuthenticated = false;
		try {
			ShibHeader shibHeader = getShibHeader(request);
			// Any exception while reading or validating the header, including a session attribute
			// of the wrong type, yields false rather than propagating.
			isAuthenticated = shibHeader.isValid();
		} catch (Exception e) {
			isAuthenticated = false;
		}
		return isAuthenticated;
	}


	/**
	 * Returns if the Shibboleth header override is
	 * enabled or not.
	 * @return If Shibboleth header override is enabled
	 */
	public static boolean isShibHeaderOverrideEnabled() {
		String overrideProperty = StringUtil.simplify(ShibProperties.ShibHeaderOverrideEnabled.getValue());
		// Same rule as isSslRequired: only "true" enables the override.
		return overrideProperty.equals("true");
	}

	
	/**
	 * Returns the override ShibHeader stored in the session if
	 * header override is enabled and one exists. Otherwise a new
	 * header will be constructed using the request's headers.
	 * @param request The request containing the headers and session
	 * @return The ShibHeader object created using either
	 * the session or request headers
	 * @throws Exception If an exception occurs while retrieving
	 * the headers
	 */
	public static ShibHeader getShibHeader(HttpServletRequest request) throws Exception {
		ShibHeader shibHeader = null;
		// If override is enabled, then check if an override object exists.
		if(isShibHeaderOverrideEnabled()) {
			shibHeader = getOverrideHeaders(request);
		}

		// If the shibHeader is still null after checking for an override header
		// then retrieve using request headers.
		if(shibHeader == null) {
			shibHeader = new ShibHeader(request);
		}
		return shibHeader;
	}


	/**
	 * Retrieves the override Shibboleth header stored in the session
	 * under the name specified by ShibHeaderOverrideObject.
	 * @param request The request coming from the session 
	 * that contains our session header override object
	 * @return The stored ShibHeader object, or null if none exists
	 * @throws Exception If the expected session object cannot
	 * be retrieved
	 */
	public static ShibHeader getOverrideHeaders(HttpServletRequest request) throws Exception {
		String objectName = ShibProperties.ShibHeaderOverrideObject.getValue();
		// getSession() creates a session if none exists. An attribute of another type makes the
		// cast throw ClassCastException.
		return (ShibHeader) request.getSession().getAttribute(objectName);
	}
	
	/**
	 * Enables the override of the Shibboleth security 
	 * system.
	 */
	public static void enableShibHeaderOverride() {
		// Changes the property read by isShibHeaderOverrideEnabled, so every later getShibHeader
		// call follows it.
		ShibProperties.ShibHeaderOverrideEnabled.setValue("true");
	}
	
	/**
	 * Disable the override of the Shibboleth security 
	 * system.
	 */
	public static void disableShibHeaderOverride() {
		ShibProperties.ShibHeaderOverrideEnabled.setValue("false");
	}
	
	/**
	 * Creates a Shibboleth header object based on the <code>overrideMap</code>
	 * map passed and stores it in the session using the name specified
	 * by ShibHeaderOverrideObject. If a ShibHeader object already exists
	 * in the session it will be overwritten.
	 * @param request The request coming from the session 
	 * that contains our session header override object
	 * @param overrideMap The map of override headers that will be stored 
	 * in the header override object
	 */
	public static void createOverrideHeader(HttpServletRequest request, Map<String, String> overrideMap) {
		String objectName = ShibProperties.ShibHeaderOverrideObject.getValue();
		// Stores the header even while the override is disabled. It is only read once the override
		// is enabled.
		request.getSession().setAttribute(objectName, new ShibHeader(overrideMap));
	}
	
	/**
	 * Removes any existing Shibboleth override header from the session. If
	 * it already is removed or does not exist, then nothing happens.
	 * @param request The request coming from the session 
	 * that contains our session header override object
	 */
	public static void removeOverrideHeader(HttpServletRequest request) {
		String objectName = ShibProperties.ShibHeaderOverrideObject.getValue();
		request.getSession().removeAttribute(objectName);
	}

}
