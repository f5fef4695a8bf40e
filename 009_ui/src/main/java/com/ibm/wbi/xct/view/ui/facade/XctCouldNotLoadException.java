/*
 * Checked exception offering the four standard constructors; XctHelper's load, reload and clear
 * methods declare it for load failures.
 */
package com.ibm.wbi.xct.view.ui.facade;

public class XctCouldNotLoadException extends Exception {

	public XctCouldNotLoadException() {
	}

	public XctCouldNotLoadException(String message, Throwable cause) {
		super(message, cause);
	}

	public XctCouldNotLoadException(String message) {
		super(message);
	}

	public XctCouldNotLoadException(Throwable cause) {
		super(cause);
	}
}
