// Stand-in for the product's common trace facility (outside host, not served by a registry).
package com.ibm.bpm.common.trace;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Debug tracing through java.util.logging: entry/exit at FINER, debug at FINE. */
public final class Trace {

	private Trace() {
	}

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

	public static void entry(Logger logger) {
		logger.log(Level.FINER, "ENTRY"); //$NON-NLS-1$
	}

	public static void exit(Logger logger) {
		logger.log(Level.FINER, "RETURN"); //$NON-NLS-1$
	}

	public static boolean isDebugging(Logger logger) {
		return logger.isLoggable(Level.FINE);
	}

	public static void debug(Logger logger, String msg) {
		logger.log(Level.FINE, msg);
	}

	public static void debug(Logger logger, String msg, Object[] args) {
		logger.log(Level.FINE, msg + " " + Arrays.toString(args)); //$NON-NLS-1$
	}
}
