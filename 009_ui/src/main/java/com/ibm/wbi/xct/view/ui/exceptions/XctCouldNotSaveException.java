package com.ibm.wbi.xct.view.ui.exceptions;

/**
 * A simple exception for when we can't save
 */
public class XctCouldNotSaveException extends Exception {

	private static final long serialVersionUID = 4867030932130303500L;

	/**
	 * The string becomes the message; there is no constructor taking a cause.
	 */
	public XctCouldNotSaveException(String string) {
		super(string);
	}
}
