package com.ibm.wbi.xct.view.ui.exceptions;

/**
 * An exception for when we couldn't find a server
 */
public class XctCouldNotFindServerException extends Exception {

	/**
	 * With neither message nor cause, getMessage() returns null.
	 */
	public XctCouldNotFindServerException() {
	}

	public XctCouldNotFindServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public XctCouldNotFindServerException(String message) {
		super(message);
	}

	public XctCouldNotFindServerException(Throwable cause) {
		super(cause);
	}

}
