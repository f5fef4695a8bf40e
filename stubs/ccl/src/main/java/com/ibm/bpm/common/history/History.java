// Stand-in for the product's common history log (outside host, not served by a registry).
package com.ibm.bpm.common.history;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** Writes exceptions to the Eclipse log, or to java.util.logging outside Eclipse. */
public final class History {

	private History() {
	}

	public static void logException(String msg, Throwable t) {
		logException(msg, t, null);
	}

	/** Logs the message, with its {0}… arguments filled in, and the exception. */
	public static void logException(String msg, Throwable t, Object[] args) {
		String text = msg == null ? String.valueOf(t) : args == null || args.length == 0 ? msg : MessageFormat.format(msg, args);
		Bundle bundle = FrameworkUtil.getBundle(History.class);
		if (bundle != null && Platform.isRunning()) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), text, t));
		} else {
			Logger.getLogger(History.class.getName()).log(Level.SEVERE, text, t);
		}
	}
}
