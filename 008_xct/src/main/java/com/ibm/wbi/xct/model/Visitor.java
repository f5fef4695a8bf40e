package com.ibm.wbi.xct.model;

/**
 * Visits the children of a computation; FFDC and exception records go to their own methods.
 */
public interface Visitor {

	void visit(Computation computation);

	void visit(LogMessage logMessage);

	void visit(FFDC ffdc);

	void visit(ExceptionEntry exceptionEntry);
}
