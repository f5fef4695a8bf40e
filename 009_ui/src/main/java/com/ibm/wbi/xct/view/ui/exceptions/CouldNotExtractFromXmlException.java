package com.ibm.wbi.xct.view.ui.exceptions;

/**
 * Exception that is thrown when we could not extract the transaction framework model
 * from a xml file.
 * 
 */
public class CouldNotExtractFromXmlException extends Exception {

	/**
	 * Fixed serial version so serialized instances stay compatible while the class keeps the same
	 * fields.
	 */
	private static final long serialVersionUID = 2813920460782027875L;

	public CouldNotExtractFromXmlException() {
		super();
	}

	public CouldNotExtractFromXmlException(Throwable cause) {
		super(cause);
	}

	public CouldNotExtractFromXmlException(String message) {
		super(message);
	}

	public CouldNotExtractFromXmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
