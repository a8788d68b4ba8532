package edu.rit.webapps.security.shibboleth;

import edu.rit.webapps.util.DataValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>ShibProperties</code> represents all of the configurable 
 * properties that are used by the Shibboleth security classes.
 */
public enum ShibProperties {

	SslRequired						(),
	ShibHeaderOverrideEnabled	 	(),
	ShibHeaderOverrideObject		(),
	ShibProviderURL					(),
	MultiValueDelimiter				();


	private static Map<String, String> propertyMap;
	
	/**
	 * The static initializer for the ShibProperties
	 * enum. This sets up the default shib security 
	 * settings.
	 */
	static {
		propertyMap = new HashMap<String, String>();
		setProperty(SslRequired, 					 				"true");
		setProperty(ShibHeaderOverrideEnabled, 						"false");
		setProperty(ShibHeaderOverrideObject, 						"shibHeaderOverride");
		setProperty(ShibProviderURL, 								"https://idp.example/idp/shibboleth");
		setProperty(MultiValueDelimiter, 							";");
	}
	
	/**
	 * Constructor for instantiating a new <code>ShibProperties</code>
	 */
	ShibProperties() {
	}

	/**
	 * Returns the property's value for the ShibProperty value.
	 * @return The value of the property
	 */
	public String getValue() {
		return getProperty(name());
	}

	/**
	 * Sets the property's value for the ShibProperty value.
	 * @param value The value to set
	 */
	public void setValue(String value) {
		setProperty(name(), value);
	}

	/**
	 * Sets the value of the parameter's ShibProperties 
	 * parameter to the value of <code>value</code>.
	 * @param property The ShibProperties value to set
	 * @param value The value to set
	 */
	public static void setProperty(ShibProperties property, String value) {
		setProperty(property.name(), value);
	}

	/**
	 * Sets the value of the parameter by the key String 
	 * property name value <code>property</code> to the 
	 * value of <code>value</code>. If the <code>property</code> 
	 * is null (empty), then nothing happens.
	 * @param property The property value to set
	 * @param value The value to set
	 */
	public static void setProperty(String property, String value) {
		if(!DataValidator.isEmpty(property)) {
			propertyMap.put(property, value);
		}
	}

	/**
	 * Retrieves the value of the <code>property</code> in the properties map
	 * @param property The name of the property to retrieve
	 * @return The value of the property
	 */
	public static String getProperty(ShibProperties property) {
		return getProperty(property.name());
	}

	/**
	 * Retrieves the value of the <code>property</code> in the properties map
	 * @param property The name of the property to retrieve
	 * @return The value of the property
	 */
	public static String getProperty(String property) {
		return propertyMap.get(property);
	}

	/**
	 * Sets every property of this enum to the value stored under
	 * its name in the map <code>newProperties</code>. Properties
	 * without an entry in the map are set to null.
	 * @param newProperties The properties to set
	 */
	public static void setProperties(Map<String, String> newProperties) {
		try {
			for(ShibProperties p : ShibProperties.values()) {
				ShibProperties.setProperty(p, newProperties.get(p.name()));
			}
		} catch (Exception e) {
			// ignored; properties not yet set keep their current values
		}
	}
	
}
