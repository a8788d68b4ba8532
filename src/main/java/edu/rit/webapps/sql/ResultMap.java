package edu.rit.webapps.sql;

import java.util.Hashtable;

public class ResultMap extends Hashtable {

	public Object getColumn(String columname) {
		return get(columname);
	}

	public String getString(String columname) {
		return (String)get(columname);
	}
}
