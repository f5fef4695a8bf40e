// Stand-in for the installation agent API: the agent's log, written through java.util.logging.
package com.ibm.cic.common.logging;

public class Logger {
  private static final Logger GLOBAL = new Logger();
  private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.ibm.cic"); //-NLS-1$

  public static Logger getGlobalLogger() {
    return GLOBAL;
  }

  public void info(String message) {
    log.info(message);
  }
}
