/*
 * A LogContext that also carries a settable verbosity flag.
 */
package edu.rit.webapps.logging;

public interface VerboseLogContext extends LogContext
	{
		public boolean isVerbose();
		public void setVerbosity(boolean verbose);
	}
