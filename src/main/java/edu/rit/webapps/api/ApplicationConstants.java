package edu.rit.webapps.api;

import edu.rit.webapps.util.Resources;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The application's settings, kept in one static table. A web application
 * loads them at start-up, for instance in its StartupListener's startup().
 */
public class ApplicationConstants {

	private static Map<String, Object> values = new Hashtable<String, Object>();

	/**
	 * Loads every property of a class path resource into the settings.
	 * @param resource class path name of a properties file
	 * @throws IOException if the resource cannot be found or read
	 */
	public static void loadProperties(String resource) throws IOException {
		Properties properties = Resources.getResourceAsProperties(resource);
		for (String name : properties.stringPropertyNames()) {
			values.put(name, properties.getProperty(name));
		}
	}

	public static Map<String, Object> getValues() {
		return values;
	}

	public static Object getValue(String name) {
		return values.get(name);
	}

	public static String getString(String name) {
		Object value = values.get(name);
		return (value == null) ? null : value.toString();
	}
}
