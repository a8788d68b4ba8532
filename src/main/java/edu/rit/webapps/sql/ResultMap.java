/*
 * A raw HashMap read by column-name key, with a String-casting getter.
 */
package edu.rit.webapps.sql;

import java.util.HashMap;

public class ResultMap extends HashMap {

	public Object getColumn(String columname) {
		return get(columname);
	}

	public String getString(String columname) {
		// A non-String value throws ClassCastException, and a missing key returns null.
		return (String)get(columname);
	}
}
