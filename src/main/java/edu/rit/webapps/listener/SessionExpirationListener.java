package edu.rit.webapps.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**<pre>
 *		Event listener for session expiration
 *			equivalent to sessionDestroyed()
 *		
 * 	@see		javax.servlet.http.HttpSessionListener
**/

public abstract class SessionExpirationListener implements HttpSessionListener
	{
		/** called when a new session is created **/
			public void sessionCreated(HttpSessionEvent inEvent)
				{
				}
	
		
		/** called when a session is destroyed; forwarded to sessionExpired() **/
			public void sessionDestroyed(HttpSessionEvent inEvent)
				{
					sessionExpired(inEvent);
				}
				

			public abstract void sessionExpired(HttpSessionEvent inEvent);
	}
