package edu.rit.webapps.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads resources from the class path.
 */
public class Resources {

	/**
	 * Loads a class path resource into a Properties object.
	 * @param resource class path name of the properties file
	 * @return the properties read from the resource
	 * @throws IOException if the resource cannot be found or read
	 */
	public static Properties getResourceAsProperties(String resource) throws IOException {
		InputStream in = Resources.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("Could not find resource " + resource);
		}
		Properties properties = new Properties();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}
}
