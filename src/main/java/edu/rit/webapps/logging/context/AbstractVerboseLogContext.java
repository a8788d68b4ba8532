package edu.rit.webapps.logging.context;

import edu.rit.webapps.logging.VerboseLogContext;

/**
 * Abstract implementation of {@link VerboseLogContext}. Implements
 * {@code isVerbose} and {@code setVerbosity} and inherits abstract methods
 * from {@link AbstractLogContext} to make complete implementations more
 * concise.
 */
public abstract class AbstractVerboseLogContext extends AbstractLogContext implements VerboseLogContext {

  protected boolean verbose = false;

  @Override
  public boolean isVerbose() {
    return verbose;
  }

  @Override
  public void setVerbosity(boolean newVerbosity) {
    verbose = newVerbosity;
  }

}
