/*
 * Turns log objects into single-line strings, using public static prefix, suffix and delimiter
 * settings that every caller shares. formatObject picks a formatter by runtime type, and the
 * context, field, map and collection formatters call back into it for nested values, so structures
 * render recursively. loadFormat overwrites those settings by reflection from a properties
 * resource, and the change affects all later output. getExampleFormat renders a fixed sample so a
 * new format can be checked in the log.
 */
package edu.rit.webapps.logging;

import edu.rit.webapps.logging.context.GenericLogContext;
import edu.rit.webapps.util.DataValidator;
import edu.rit.webapps.util.Resources;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogFormatter
	{
		/**
		 * Placeholders: NULL_CONTEXT for a null context, EMPTY_FIELD_NAME for a null map key,
		 * NULL_FIELD_VALUE for a null list element or map value.
		 */
		public static String NULL_CONTEXT = "null";		
		public static String EMPTY_FIELD_NAME = "field";
		public static String NULL_FIELD_VALUE = "null";
		
		protected static Logger debugLogger = Logger.getLogger(LogFormatter.class);

		/**
		 * With these defaults formatMessage turns "started" into "started >> ".
		 */
		public static String messagePrefix = "";
		public static String messageSuffix = " >> ";

		public static String contextPrefix = "";
		public static String contextSuffix = "";

		public static String labelPrefix = "";
		public static String labelSuffix = ":";

		public static String fieldPrefix = "";
		public static String fieldSuffix = " ";

		public static String fieldNamePrefix = "";
		public static String fieldNameSuffix = "";

		/**
		 * With the default field settings, a field named user with value bob renders as "user[bob]
		 * ".
		 */
		public static String fieldValuePrefix = "[";
		public static String fieldValueSuffix = "]";

		/**
		 * With the defaults, a list of a and b renders as "{a,b}" and a map of k1 to v1 as
		 * "{k1=v1}".
		 */
		public static String listPrefix = "{";
		public static String listSuffix = "}";
		public static String listDelimiter = ",";

		public static String mapPrefix = "{";
		public static String mapSuffix = "}";

		public static String mapDelimiter = ",";
		public static String mapKeyValueSeparator = "=";

		
		/********************************
			Format Configuration Methods
		 ********************************/
			public static void loadFormat(String resource)
				{
					Properties properties = null;
					String key = null;
					String value = null;

					try
						{
							// An IOException here skips the whole loop, leaving every setting
							// unchanged.
							properties = Resources.getResourceAsProperties(resource);
	
							debugLogger.info(messagePrefix + "Updating log format from file" + messageSuffix + 
											 fieldPrefix + fieldNamePrefix + "resource" + fieldNameSuffix + fieldValuePrefix + resource + fieldValueSuffix + 
											 fieldSuffix);
		
							Enumeration<?> propertyList = properties.propertyNames();
		
							while( propertyList.hasMoreElements( ) ) 
								{
								
								   	key = (String)propertyList.nextElement();
									value = properties.getProperty( key );
								
								   	debugLogger.trace("property:" + key + "=" + value + "");
	
								   	try
									   	{
											// getField finds only public fields, so each property
											// key must exactly match one of the static String
											// fields above; for example listDelimiter=; makes
											// lists print "{a;b}". A key matching no field is
											// logged and skipped, and the remaining keys are still
											// applied. Because the fields are static, the object
											// passed to set is ignored.
											Field formatRule = LogFormatter.class.getField(key);
										
											formatRule.set(LogFormatter.class, value);
									   	}
									catch (NoSuchFieldException nsfe)
										{
											debugLogger.error("format rule is invalid", nsfe);	
										}						   	
									catch (SecurityException se)
										{
											debugLogger.error("unable to update format rule", se);	
										}						   	
									catch (IllegalArgumentException iae)
										{
											debugLogger.error("unable to update format rule", iae);	
										}						   	
									catch (IllegalAccessException iae)
										{
											debugLogger.error("unable to update format rule", iae);	
										}
								} 

							// Logs the sample only at debug level, showing the format just loaded.
							debugLogger.debug(getExampleFormat());
						}
					catch (IOException ioe)
						{
							debugLogger.error("error parsing log", ioe);	
						}
				}

			
			public static String getExampleFormat()
				{
					// The sample holds one plain value, one list and one map, so every formatter
					// appears in the output; a TreeMap keeps the map keys in a fixed order.
					GenericLogContext context = new GenericLogContext("context");
					
					context.addField("field", "value");

					List<String> contextList = new Vector<String>();

					contextList.add("element1");
					contextList.add("element2");

					context.addField("list", contextList);

					Map<String, String> contextMap = new TreeMap<String, String>();

					contextMap.put("key1", "value1");
					contextMap.put("key2", "value2");

					context.addField("map", contextMap);

					StringBuilder example = new StringBuilder();

					example.append(formatMessage("example format"));

					example.append(formatContext(context));

					return example.toString();
				}

		
		/********************************
			Generic Format Methods
		 ********************************/
			public static String format(Object object)
				{
					return formatObject(object);
				}

			public static String format(Object object, Level level)
				{
					return formatObject(object, level);
				}

			
		/********************************
			Format Object
		 ********************************/
			public static String formatObject(Object object)
				{
					return formatObject(object, null);
				}

			/**
			 * The branch order matters: an object that is both a LogContext and a Map or
			 * Collection is formatted as a context. Only object arrays are matched by Object[]; a
			 * primitive array falls through to toString().
			 */
			public static String formatObject(Object object, Level level)
				{
					String string = "";

					if (object instanceof LogContext)
						{
					   		debugLogger.trace("formatting LogContext");
							string = formatContext((LogContext)object, level);					
						}
					else if (object instanceof LogContextField)
						{
					   		debugLogger.trace("formatting LogContextField");
							string = formatContextField((LogContextField)object);					
						}
					else if (object instanceof Map<?,?>)
						{
					   		debugLogger.trace("formatting Map");
							string = formatMap((Map<?,?>)object);
						}
					else if (object instanceof Collection<?>)
						{
					   		debugLogger.trace("formatting List");
							string = formatCollection((Collection<?>)object);					
						}
					else if (object instanceof Object[])
						{
					   		debugLogger.trace("formatting Array");
							string = formatCollection(Arrays.asList((Object[])object));
						}
					else if (object instanceof String)
						{
					   		debugLogger.trace("formatting String");
							string = (String)object;					
						}
					else
						{
					   		debugLogger.trace("formatting Object");
							string = object.toString();
						}

					return string;
				}

			
		/********************************
			Format LogContext
		 ********************************/
			public static String formatContext(LogContext context)
				{
					return formatContext(context, null);
				}

			
			/**
			 * With a non-null level, only the fields LogUtil.getVisibleLogContextFields returns
			 * for that level are shown; a null level shows every field.
			 */
			public static String formatContext(LogContext context, Level level)
				{
					StringBuilder string = new StringBuilder();

					string.append(contextPrefix);

					if (context == null)
						{
							string.append(NULL_CONTEXT);
						}
					else
						{
							String label = context.getContextLabel();

							// The label and its separator are left out when DataValidator.isEmpty
							// reports the label empty, so output then starts with the first field.
							if (!DataValidator.isEmpty(label))
								{
									string.append(labelPrefix);
									string.append(label);
									string.append(labelSuffix);
								}

							List<LogContextField> fields = context.getContextFields();

							// Locks the context's own field list for the whole loop. Reassigning
							// fields to the filtered list inside the block does not change the
							// monitor, which stays the original list.
							synchronized (fields)
								{
									if (level != null) { fields = LogUtil.getVisibleLogContextFields(level, fields); };

									for (LogContextField field : fields)
										{							
											string.append(formatContextField(field));
										}
								}
						}

					string.append(contextSuffix);

					return string.toString();
				}

			
		/********************************
			Format LogContextField
		 ********************************/
			public static String formatContextField(LogContextField field)
				{
					StringBuilder string = new StringBuilder();

					String fieldName = field.getName();

					string.append(fieldPrefix);

					// An unnamed field prints only its bracketed value, e.g. "[42] " with the
					// defaults.
					if (!DataValidator.isEmpty(fieldName))
						{
							string.append(fieldNamePrefix);
							string.append(fieldName);
							string.append(fieldNameSuffix);
						}

					string.append(fieldValuePrefix);
					// The value goes back through format, so a list or map value renders in its
					// own list or map form inside the brackets.
					string.append(format(field.getValue()));
					string.append(fieldValueSuffix);

					string.append(fieldSuffix);

					return string.toString();
				}

			
		/********************************
			Format Collection
		 ********************************/
			public static String formatCollection(Collection<?> collection)
				{
					StringBuilder string = new StringBuilder();

					// Copying to an array gives indexes, so the delimiter can be skipped after the
					// last element.
					Object[] element = collection.toArray(new Object[collection.size()]);

					string.append(listPrefix);
					
					for (int i = 0; i < element.length; i++)
						{
							if (element[i] != null)
								{
									string.append(formatObject(element[i]));
								}
							else
								{
									string.append(NULL_FIELD_VALUE);
								}

							if (i < element.length - 1)
								{
									string.append(listDelimiter);					
								}
						}

					string.append(listSuffix);
					return string.toString();
				}

			
		/********************************
			Format Map
		 ********************************/
			public static String formatMap(Map<?,?> map)
				{
					StringBuilder string = new StringBuilder();

					// Keys and values are copied separately and paired by index, relying on
					// keySet() and values() iterating the map in the same order.
					Object[] key = map.keySet().toArray(new Object[map.keySet().size()]);
					Object[] value = map.values().toArray(new Object[map.values().size()]);

					string.append(mapPrefix);

					for (int i = 0; i < key.length; i++)
						{
							if (key[i] != null)
								{
									string.append(formatObject(key[i]));
								}
							else
								{
									// A null key prints as "field" by default.
									string.append(LogFormatter.EMPTY_FIELD_NAME);
								}

							string.append(mapKeyValueSeparator);

							if (value[i] != null)
								{
									string.append(formatObject(value[i]));
								}
							else
								{
									string.append(NULL_FIELD_VALUE);
								}

							// Delimiters go only between entries; an empty map renders as "{}".
							if (i < key.length - 1)
								{
									string.append(mapDelimiter);					
								}
						}

					string.append(mapSuffix);
					return string.toString();
				}
					

		/********************************
			Format MESSAGE
		 ********************************/
			public static String formatMessage(String message)
				{
					String string = "";

					// An empty message yields "", so no bare " >> " is added in front of the
					// context.
					if (!DataValidator.isEmpty(message))
						{
							string = messagePrefix + message + messageSuffix;				
						}

					return string;
				}
	}
