/*
 * Wraps a log4j Logger so callers can attach LogContext objects to a message at any standard
 * level. Every level shortcut delegates to a log overload. The overloads that take LogContext
 * arguments all end in log(Level, String, Throwable, LogContext...), which builds the text with
 * createLogText and LogFormatter. The Object overloads hand the message to log4j unchanged. Both
 * paths pass FQCN, so log4j reports the calling code rather than this wrapper.
 */
package edu.rit.webapps.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ContextLogger
	{
		/** class name used to identify class during logging **/
		protected static final String FQCN = ContextLogger.class.getName();
		
		/**
		 * Separate log4j category keyed on this class that only traces what passes through, so its
		 * output is switched independently of the wrapped logger.
		 */
		protected static Logger debugLogger = Logger.getLogger(ContextLogger.class);

		/** general purpose logger instance **/
		protected Logger logger;


		/**
		 * Uses the class's fully qualified name as the log4j category, so it shares a Logger with
		 * Logger.getLogger on the same class.
		 */
		public ContextLogger(Class classToLog)
			{
				this(classToLog.getName());
			}

		public ContextLogger(String name)
			{
				logger = Logger.getLogger(name);
			}

		/**
		 * Stores the given Logger as is; a null logger is kept and fails only when a log call
		 * reaches it.
		 */
		public ContextLogger(Logger initLogger)
			{
				logger = initLogger;
			}


		/********************************
			FORMATTING
		 ********************************/
			protected String createLogText(Level level, String message, LogContext[] context)
				{
					// Appends the formatted message first, then each context in array order,
					// handing LogFormatter the call's level with every context; an empty array
					// yields only the formatted message.
					StringBuilder string = new StringBuilder();

					string.append(LogFormatter.formatMessage(message));

					for (int i = 0; i < context.length; i++)
						{
							string.append(LogFormatter.formatContext(context[i], level));
						}
						
					return string.toString();
				}

			
		/********************************
			LOGGING
		 ********************************/

			public void log(Level level, String message, Throwable throwable, LogContext... context)
				{
					// The context array must not be null, since its length is read here; the
					// string is built before trace checks whether tracing is on.
					debugLogger.trace("passing message to logger >> level[" + level + "] message[" + message + "] throwable[" + throwable + "] context:length[" + context.length + "]");
					// FQCN tells log4j which frames belong to the wrapper, so location info names
					// the code that called debug, warn and so on rather than this class.
					logger.log(FQCN, level, createLogText(level, message, context), throwable);
				}

			public void log(Level level, String message, LogContext... context)
				{
					// A null Throwable keeps the four-argument context path, and log4j prints no
					// stack trace.
					log(level, message, null, context);
				}

			public void log(Level level, LogContext... context)
				{
					log(level, "", context);
				}
	
				
			public void log(Level level, LogContext context)
				{
					// A single context is not an array, so this call resolves to the String
					// varargs overload, which wraps it in a one-element array.
					log(level, "", context);
				}

			public void log(Level level, Throwable throwable, LogContext... context)
				{
					log(level, "", throwable, context);
				}

				
			/**
			 * Skips createLogText: the object goes straight to log4j. A plain String with no
			 * context, such as debug("saved"), lands here because the fixed-arity Object overload
			 * is preferred over a varargs one.
			 */
			public void log(Level level, Object message, Throwable throwable)
				{
					logger.log(FQCN, level, message, throwable);
				}

				
			public void log(Level level, Object message)
				{
					log(level, message, null);					
				}


		/********************************
			TRACE Logging Shortcuts
		 ********************************/
			public void trace(String message, LogContext... context)
				{
					log(Level.TRACE, message, context);
				}

			public void trace(String message, Throwable throwable, LogContext... context)
				{
					log(Level.TRACE, message, throwable, context);
				}

			public void trace(LogContext... context)
				{
					// Only the trace shortcut records this extra context count.
					debugLogger.trace("trace(LogContext...) >> context:length[" + context.length + "]");
					// Passing the array resolves to log(Level, LogContext...) rather than
					// log(Level, Object), because LogContext[] is the more specific parameter
					// type.
					log(Level.TRACE, context);
				}
	
			public void trace(LogContext context)
				{
					// Wraps the single context so it takes the same path as the varargs shortcut,
					// including the count trace.
					trace(new LogContext[] { context });
				}

			public void trace(Throwable throwable, LogContext... context)
				{
					log(Level.TRACE, throwable, context);
				}

			public void trace(Object message, Throwable throwable)
				{
					log(Level.TRACE, message, throwable);
				}

			public void trace(Object message)
				{
					log(Level.TRACE, message, null);					
				}


		/********************************
			DEBUG Logging Shortcuts
		 ********************************/
			public void debug(String message, LogContext... context)
				{
					log(Level.DEBUG, message, context);
				}

			public void debug(String message, Throwable throwable, LogContext... context)
				{
					log(Level.DEBUG, message, throwable, context);
				}

			public void debug(LogContext... context)
				{
					log(Level.DEBUG, context);
				}

			public void debug(LogContext context)
				{
					debug(new LogContext[] { context });
				}

			public void debug(Throwable throwable, LogContext... context)
				{
					log(Level.DEBUG, throwable, context);
				}

			public void debug(Object message, Throwable throwable)
				{
					log(Level.DEBUG, message, throwable);
				}

			public void debug(Object message)
				{
					log(Level.DEBUG, message, null);					
				}


		/********************************
			INFO Logging Shortcuts
		 ********************************/
			public void info(String message, LogContext... context)
				{
					log(Level.INFO, message, context);
				}

			public void info(String message, Throwable throwable, LogContext... context)
				{
					log(Level.INFO, message, throwable, context);
				}

			public void info(LogContext... context)
				{
					log(Level.INFO, context);
				}
	
			public void info(LogContext context)
				{
					info(new LogContext[] { context });
				}

			public void info(Throwable throwable, LogContext... context)
				{
					log(Level.INFO, throwable, context);
				}

			public void info(Object message, Throwable throwable)
				{
					log(Level.INFO, message, throwable);
				}

			public void info(Object message)
				{
					log(Level.INFO, message, null);					
				}


		/********************************
			WARN Logging Shortcuts
		 ********************************/
			public void warn(String message, LogContext... context)
				{
					log(Level.WARN, message, context);
				}

			public void warn(String message, Throwable throwable, LogContext... context)
				{
					log(Level.WARN, message, throwable, context);
				}

			public void warn(LogContext... context)
				{
					log(Level.WARN, context);
				}

			public void warn(LogContext context)
				{
					warn(new LogContext[] { context });
				}

			public void warn(Throwable throwable, LogContext... context)
				{
					log(Level.WARN, throwable, context);
				}

			public void warn(Object message, Throwable throwable)
				{
					log(Level.WARN, message, throwable);
				}

			public void warn(Object message)
				{
					log(Level.WARN, message, null);					
				}


		/********************************
			ERROR Logging Shortcuts
		 ********************************/
			public void error(String message, LogContext... context)
				{
					log(Level.ERROR, message, context);
				}

			public void error(String message, Throwable throwable, LogContext... context)
				{
					log(Level.ERROR, message, throwable, context);
				}

			public void error(LogContext... context)
				{
					log(Level.ERROR, context);
				}

			public void error(LogContext context)
				{
					error(new LogContext[] { context });
				}

			public void error(Throwable throwable, LogContext... context)
				{
					log(Level.ERROR, throwable, context);
				}

			public void error(Object message, Throwable throwable)
				{
					log(Level.ERROR, message, throwable);
				}

			public void error(Object message)
				{
					log(Level.ERROR, message, null);					
				}


		/********************************
			FATAL Logging Shortcuts
		 ********************************/
			public void fatal(String message, LogContext... context)
				{
					log(Level.FATAL, message, context);
				}

			public void fatal(String message, Throwable throwable, LogContext... context)
				{
					log(Level.FATAL, message, throwable, context);
				}

			public void fatal(LogContext... context)
				{
					log(Level.FATAL, context);
				}

			public void fatal(LogContext context)
				{
					fatal(new LogContext[] { context });
				}

			public void fatal(Throwable throwable, LogContext... context)
				{
					log(Level.FATAL, throwable, context);
				}

			public void fatal(Object message, Throwable throwable)
				{
					log(Level.FATAL, message, throwable);
				}

			public void fatal(Object message)
				{
					// As with the other one-argument shortcuts, a String given here is logged
					// unformatted and without contexts.
					log(Level.FATAL, message, null);					
				}

	}
