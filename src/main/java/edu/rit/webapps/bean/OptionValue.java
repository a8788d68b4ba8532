package edu.rit.webapps.bean;

/**
 * A value and its label, one option of a form's select list.
 */
public class OptionValue {
	private String value = null;
	private String label = null;

	public OptionValue(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
