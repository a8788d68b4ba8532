/*
 * Holds one named value plus the highest log level at which it should be shown. The constructor
 * replaces an empty name, a missing level or a null value with defaults, so later formatting sees
 * no nulls.
 */
package edu.rit.webapps.logging;

import edu.rit.webapps.util.DataValidator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogContextField
	{
		/**
		 * FATAL as the default makes a field visible at every standard level from TRACE to FATAL.
		 */
		public static final Level DEFAULT_LEVEL = Level.FATAL;

		protected static Logger logger = Logger.getLogger(LogContextField.class);
	
		protected String name;
		protected Level level;
		protected Object value;

		public LogContextField(String initName, Object initValue, Level initLevel)
			{
				if (DataValidator.isEmpty(initName))
					{
						name = LogFormatter.EMPTY_FIELD_NAME;
					}
				else
					{
						name = initName;
					}

				if (initLevel == null)
					{
						level = DEFAULT_LEVEL;
					}
				else
					{
						level = initLevel;					
					}

				if (initValue == null)
					{
						value = LogFormatter.NULL_FIELD_VALUE;
					}
				else
					{
						value = initValue;					
					}
			}

		public LogContextField(String initName, Object initValue)
			{
				this(initName, initValue, null);
			}
	
		
		/********************************
			Properties
		 ********************************/
			public String getName()
				{
					return name;
				}

			public Object getValue()
				{
					return (value == null) ? LogFormatter.NULL_FIELD_VALUE : value;
				}

			public boolean isVisible(Level logLevel)
				{
					// Example: a field at WARN shows in an INFO call, since WARN is at least INFO,
					// but is hidden in an ERROR call.
					return level.isGreaterOrEqual(logLevel);					
				}
	}
