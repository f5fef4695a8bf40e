package com.ibm.wbi.xct.view.ui.exceptions;

/**
 * An exception for when we couldn't find a server category
 */
public class XctCouldNotFindServerCategoryException extends Exception {

	/**
	 * With neither message nor cause, getMessage() returns null.
	 */
	public XctCouldNotFindServerCategoryException() {
	}

	public XctCouldNotFindServerCategoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public XctCouldNotFindServerCategoryException(String message) {
		super(message);
	}

	public XctCouldNotFindServerCategoryException(Throwable cause) {
		super(cause);
	}
}
