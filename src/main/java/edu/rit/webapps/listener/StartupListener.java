/*
 * Bootstraps a web application around the servlet container's lifecycle. On startup it keeps the
 * servlet context, resolves the real paths of WEB-INF/classes and its log4j file, configures log4j
 * from that file when it resolves, logs server details and then hands off to the subclass's
 * startup(). On shutdown it runs shutdown() first, then drops the context and flushes the
 * JavaBeans introspection cache. The resolved paths are static, so every instance shares them and
 * getRealPath() serves them without an instance.
 */
package edu.rit.webapps.listener;

import java.beans.Introspector;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**<pre>
 * 		StartupListener.java
**/
public abstract class StartupListener implements ServletContextListener
	{
		static Logger logger = Logger.getLogger("StartupListener");
		protected static String realPath = null;
		protected static String log4jPath = null;
		protected ServletContext context = null;

		
		/** called when the servlet context is shut down (when the Servlet Container gets shutdown) **/
		public void contextDestroyed(ServletContextEvent event)
			{
				/** overridden by child class **/	
					shutdown();

				// Cleared only after shutdown() returns, so subclass shutdown code can still use
				// the context.
				context = null;

				logger.info("Flushing Caches");				
					Introspector.flushCaches();
				logger.info("Cancellation complete");				
			}

		public void shutdown()
			{
			}

		
		/** called when the servlet context is initialized (when the Servlet Container is started) **/
		public void contextInitialized(ServletContextEvent event)
			{
				context = event.getServletContext();
				// getRealPath returns null when the container cannot map the path to a file, in
				// which case the log4j configuration below is skipped.
				realPath = context.getRealPath("/WEB-INF/classes/");
				log4jPath = context.getRealPath("/WEB-INF/classes/log4j");

				// These go to standard output because log4j has not yet been configured at this
				// point.
				System.out.print("--" + realPath);
				System.out.print("--" + log4jPath);
				
				if ( log4jPath != null )
					{
					    PropertyConfigurator.configure(log4jPath);
					}
				
				logger.info("ServerInfo[" + context.getServerInfo() + "]");
				logger.info("ContextName[" + context.getServletContextName() + "]");
				
				logger.info("realPath[" + realPath + "]");
				logger.info("log4jPath[" + log4jPath + "]");
				
				
				/** overridden by child class **/			
				startup();
			}
		
		
		/**
		 * Runs after log4j is configured, so subclass startup code can log through it.
		 */
		public abstract void startup();
	
		
		/** helper method for showing contants contained in table **/
		protected void showConstants(Hashtable constantsTable)
			{
				String key = null;
				String value = null;				
				
				Enumeration constantsList = constantsTable.keys();
								
				while( constantsList.hasMoreElements( ) ) 
					{
						key = (String)constantsList.nextElement();
						// Keys and values must be Strings or the casts throw ClassCastException;
						// Hashtable holds no null values, so value is never null here.
						value = (String)constantsTable.get( key );
						
						/** make sure to hide passwords in log **/
							if ( key.toUpperCase().indexOf("PASSWORD") >= 0 || key.toUpperCase().indexOf("ENCRYPT") >= 0 || key.toUpperCase().indexOf("KEY") >= 0 || key.toUpperCase().indexOf("HASH") >= 0 )
								{
									// Keys containing PASSWORD, ENCRYPT, KEY or HASH in any case
									// log only the value length, e.g. dbPassword=secret logs
									// "dbPassword[6]".
									logger.info( key + "[" + value.length() + "]");
								}
							else
								{
									logger.info( key + "[" + value + "]");
								}
					} 
					
				return;
			} /** END showConstants **/
			
		public static String getRealPath()
			{
				return realPath;
			}
	
		protected void getSystemProperties()
			{
				String property = null;
				String value = null;				
				
				Properties properties = System.getProperties();
				Enumeration list = properties.propertyNames();
								
				while( list.hasMoreElements( ) ) 
					{
						property = (String)list.nextElement();
						value = properties.getProperty( property );
						// Dumped at debug level, so it appears only when that logger is set to
						// debug or finer.
						logger.debug(property + "=" + value);
					} 
					
				return;
			}
	}
