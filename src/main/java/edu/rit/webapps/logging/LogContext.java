/*
 * Supplies a settable label and a list of fields for logging.
 */
package edu.rit.webapps.logging;

import java.util.List;

public interface LogContext
	{
		public String getContextLabel();
		public void setContextLabel(String label);
		public List<LogContextField> getContextFields();
	}
