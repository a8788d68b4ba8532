package edu.rit.webapps.security.shibboleth;

import javax.servlet.http.HttpServletRequest;

/**
 * The <code>ShibSignOnHandler</code> reacts to requests after the user
 * has logged in via the Shibboleth framework. It is responsible for
 * checking if the attributes received from Shibboleth are correct
 * and apply permissions in the correct manner.
 */
public interface ShibSignOnHandler {

	/**
	 * Performs the single sign on handling of a token
	 * sent from the Shibboleth IdP.
	 * @param request The request that holds user login data
	 * @return If the user was successfully logged in
	 * or not
	 */
	public boolean performSingleSignOn(HttpServletRequest request);

	/**
	 * Returns if the user making the request
	 * has already completed the single sign 
	 * on process already.
	 * @param request The request that 
	 * contains the user's session
	 * @return If the user is logged in or not
	 */
	public boolean isUserLoggedIn(HttpServletRequest request);
}
