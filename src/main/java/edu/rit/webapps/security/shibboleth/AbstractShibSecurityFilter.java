package edu.rit.webapps.security.shibboleth;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.BasicLogContext;
import edu.rit.webapps.logging.context.HttpServletRequestLogContext;
import edu.rit.webapps.logging.context.HttpSessionLogContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Responsible for applying Shibboleth single-sign on authentication
 * to specific URL's of a web-application.
 */
public abstract class AbstractShibSecurityFilter implements Filter {

	/**
	 * The logger used to log events.
	 */
	protected static ContextLogger logger = new ContextLogger(AbstractShibSecurityFilter.class);

	/**
	 * The FilterConfig object used to configure this filter. 
	 */
	protected FilterConfig config;
	
	/**
	 * The list of paths that should not be secured. It is assumed
	 * that the items in this list should be publicly viewable. If
	 * this list is loaded in init via a whiteList init-param, it 
	 * must contain a comma-delimited list of servlet mappings.
	 */
	protected List <String> whiteList;
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
		this.config = config;
		whiteList = new ArrayList<String>();
		String list = config.getInitParameter("whiteList");
		if(list != null) {
			StringTokenizer listTokenizer = new StringTokenizer(list, ",");
			while(listTokenizer.hasMoreTokens()) {
				whiteList.add(listTokenizer.nextToken());
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) 
	    throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		HttpSession session = request.getSession();

		ShibSignOnHandler shibSignOnHandler = getShibSignOnHandler(); 
		boolean isSecure = false;
		try {
			
			if(isConnectionSecure(request)) {
				logger.trace("connection is secure", new HttpServletRequestLogContext(request));
				
				// Check whether the user is already signed into the application
				// before running the single sign on process.
				if(shibSignOnHandler.isUserLoggedIn(request)) {
					logger.trace("user is logged in");
					isSecure = true;
				} else {
					// perform the single sign on process in the session handler
					isSecure = shibSignOnHandler.performSingleSignOn(request);
					logger.trace("sign on process complete", 
							new BasicLogContext("isSecure", Boolean.toString(isSecure)));
				}
			}

			// if the current applied security constraints are satisfied (a
			// boolean True value was returned or the resource is not secured)
			// then continue with the doFilter() method. Otherwise, the 
			// session is invalidated and the user is redirected.
			if(isSecure || isWhiteListed(request)) {
				logger.trace("security filter passed", 
						new BasicLogContext("isSecure", Boolean.toString(isSecure)),
						new BasicLogContext("isWhiteListed", Boolean.toString(isWhiteListed(request))));
				
				chain.doFilter(request, response); 
			} else {
				logger.trace("invalidating unauthorized session", new HttpSessionLogContext(session));
				session.invalidate();
				response.sendRedirect(getRedirectURLForUnauthorizedUser());	
			}
		} catch(Exception e) {
			logger.error("error while applying filter", e);
			response.sendRedirect(getRedirectURLForError());
		}
	}

	/**
	 * Checks if the servlet path of the request is listed
	 * in the whiteList variable.
	 * @param request The request to check
	 * @return If the servlet path is listed in the whiteList variable
	 */
	private boolean isWhiteListed(HttpServletRequest request) {
		boolean isWhiteListed = false;
		String path = request.getServletPath();
		if(whiteList.contains(path)) {
			isWhiteListed = true;
		} else {
			isWhiteListed = false; 
		}	
	    return isWhiteListed;
	}

	/**
	 * Confirms that the connection is secure based on SSL 
	 * constraints and that the request carries a valid
	 * Shibboleth authentication.
	 * @param request The request to check
	 * @return If the connection is secure
	 */
	private boolean isConnectionSecure(HttpServletRequest request) {
		boolean sslRequired = ShibUtil.isSslRequired();
	    boolean authenticated = ShibUtil.isAuthenticated(request);
		return (!sslRequired || request.isSecure()) && authenticated;
	}


	/**
	 * Creates the ShibSignOnHandler that will be used to enforce
	 * the single sign on process.
	 * @return The ShibSignOnHandler that will enforce the single
	 * sign on process.
	 */
	protected abstract ShibSignOnHandler getShibSignOnHandler();
	
	/**
	 * Returns the URL that the user should be the redirected
	 * to when their session has been invalidated after a 
	 * failed single sign on.
	 * @return The redirect URL
	 */
	protected abstract String getRedirectURLForUnauthorizedUser();
	
	/**
	 * Returns the URL that the user should be the redirected
	 * to when an error occurred with the single sign on process.
	 * @return The redirect URL
	 */
	protected abstract String getRedirectURLForError();
	
}
