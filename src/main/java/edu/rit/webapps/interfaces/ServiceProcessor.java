/*
 * Contract for a handler that turns a raw parameter map into a string result.
 */
package edu.rit.webapps.interfaces;

import java.util.Map;

public interface ServiceProcessor {
	public String process(Map params) throws Exception;
}
