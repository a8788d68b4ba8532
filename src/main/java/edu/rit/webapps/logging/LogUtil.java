/*
 * Sets log4j levels from application settings and builds or filters lists of LogContextField. Both
 * setLog4jLevels variants read entries named with log4jLevelPrefix from ApplicationConstants. Each
 * passes the category and level name to setLog4jLevel, which applies the level to the matching
 * log4j Logger. The field helpers turn a map into fields at one level and select the fields
 * visible at a given log level.
 */
package edu.rit.webapps.logging;

import edu.rit.webapps.api.ApplicationConstants;
import edu.rit.webapps.util.DataValidator;
import edu.rit.webapps.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil
	{
		public static final Level DEFAULT_LEVEL = Level.ALL;

		public static final String ROOT_CATEGORY = "root";

		/** log4j profile entry prefix **/
		public static String log4jLevelPrefix = "log4j.level.";

		/** general purpose logger instance **/
		protected static Logger debugLogger = Logger.getLogger(LogUtil.class);


		/********************************
			Configuration
		 ********************************/
			public static void setLog4jLevels()
				{
					Map<String, Object> values = ApplicationConstants.getValues();
					String categoryName = null;
					String levelName = null;
				
					for (Map.Entry<String,Object> entry : values.entrySet())
						{
							categoryName = entry.getKey();
							levelName = entry.getValue().toString();
							
							if (DataValidator.isAnyEmpty(categoryName, levelName)) { continue; }

							// Only keys that start with the prefix count, and the rest of the key
							// is the category; for example, log4j.level.edu.rit=WARN sets category
							// edu.rit to WARN.
							if (categoryName.startsWith(log4jLevelPrefix))
								{
									int categoryNameIndex = log4jLevelPrefix.length();
								
									categoryName = categoryName.substring(categoryNameIndex);
									
									setLog4jLevel(categoryName, levelName);
								}
						}
				}

			
			public static void setLog4jLevels(String... category)
				{
					String categoryName = "";
					String levelName = "";
					boolean valid = true;
				
					for (int i = 0; i < category.length; i++)
						{
							valid = true;
						
							if (category[i] == null)
								{
									valid = false;					
								}
							else
								{
									categoryName = category[i];
									// Looks up the level under the prefix plus the given category;
									// when DataValidator finds that result empty, the category's
									// level is left unchanged.
									levelName = ApplicationConstants.getString(log4jLevelPrefix + category[i]);

									valid = !DataValidator.isAnyEmpty(categoryName, levelName);
								}
							
							debugLogger.trace("levelName[" + levelName + "] categoryName[" + categoryName + "]");
						
							if (valid) { setLog4jLevel(categoryName, levelName); }
						}
				}

			
			public static void setLog4jLevel(String categoryName, String levelName)
				{
					Logger applicationLogger = null;
					// log4j's Level.toLevel falls back to DEBUG for a name it does not recognize,
					// so an unknown level name still changes the logger.
					Level level = Level.toLevel(levelName);
								
					// Logger.getLogger("root") would give an ordinary logger of that name, so the
					// name is matched after StringUtil.simplify and mapped to getRootLogger.
					if (StringUtil.simplify(categoryName).equals(ROOT_CATEGORY))
						{
							applicationLogger = Logger.getRootLogger();
						}
					else
						{
							applicationLogger = Logger.getLogger(categoryName);
						}
					
					applicationLogger.setLevel(level);
				
					debugLogger.trace("level:name[" + level + "] logger:name[" + applicationLogger.getName() + "] level[" + applicationLogger.getLevel() + "]");
				}

		
		public static List<LogContextField> getVisibleLogContextFields(Level logLevel, List<LogContextField> fieldList)
			{
				debugLogger.trace("logLevel[" + logLevel + "]");
				
				List <LogContextField> visibleFields = new Vector<LogContextField>();				

				// Keeps input order in a new list, leaving the caller's list unchanged.
				for (LogContextField field : fieldList)
					{
						if (field.isVisible(logLevel))
							{
								debugLogger.debug(field.getName() + "=TRUE");
								visibleFields.add(field);
							}
						else
							{
								debugLogger.debug(field.getName() + "=FALSE");								
							}
					}

				return visibleFields;					
			}

		
		public static List<LogContextField> createLogContextFields(Map<?,?> fieldMap)
			{
				return createLogContextFields(fieldMap, LogContextField.DEFAULT_LEVEL);
			}

		public static List<LogContextField> createLogContextFields(Map<?,?> fieldMap, Level fieldLevel)
			{
				List <LogContextField> fieldList = new Vector<LogContextField>();

				for (Map.Entry<?,?> entry : fieldMap.entrySet())
					{
						// Keys become names through toString; a null fieldLevel leaves each field
						// at LogContextField.DEFAULT_LEVEL, and null values become the formatter's
						// placeholder.
						fieldList.add(new LogContextField(entry.getKey().toString(), entry.getValue(), fieldLevel));
					}

				return fieldList;					
			}
		
	}
