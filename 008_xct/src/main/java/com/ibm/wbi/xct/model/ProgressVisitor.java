package com.ibm.wbi.xct.model;

/**
 * A visitor that descends into computations and ignores the other entries.
 */
public class ProgressVisitor implements Visitor {

	@Override
	public void visit(Computation computation) {
		computation.accept(this);
	}

	@Override
	public void visit(LogMessage logMessage) {
	}

	@Override
	public void visit(FFDC ffdc) {
	}

	@Override
	public void visit(ExceptionEntry exceptionEntry) {
	}
}
