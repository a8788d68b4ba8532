/*
 * Small servlet and HTTP helpers: copying request parameters into a map and fetching a URL's whole
 * content as a string.
 */
package edu.rit.webapps.util;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.BasicLogContext;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil {

	protected static ContextLogger logger = new ContextLogger(HttpUtil.class);

	public static Map<String, String> getParameterMap(HttpServletRequest request) {
		Map<String, String> parameterMap = new Hashtable<String, String>();
		for (Enumeration<?> parameterNames = request.getParameterNames(); parameterNames.hasMoreElements();) {
			String key = (String) parameterNames.nextElement();
			// getParameter returns only the first value of a repeated parameter, so extra values
			// are lost.
			parameterMap.put(key, request.getParameter(key));
		}
		return parameterMap;
	}

	public static String getHtmlFromUrl(String url) {
		String html = "";
		try {
			InputStream htmlStream = new URL(url).openStream();
			// "\\A" makes the scanner return the whole stream as one token
			Scanner htmlScanner = new Scanner(htmlStream).useDelimiter("\\A");
			// An empty stream has no token, so the result is the empty string; any failure is
			// logged with the URL and also yields an empty string.
			html = htmlScanner.hasNext() ? htmlScanner.next() : "";
			htmlStream.close();
		} catch (Exception e) {
			logger.error("error getting HTML from URL", e, new BasicLogContext("url", url));
		}
		return html;
	}

}
