package com.ibm.wbi.xct.model.sca;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionEntry;
import com.ibm.wbi.xct.model.FFDC;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.Visitor;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

/**
 * Visits the children of a progress entry, handing a computation that is an SCA part to the visit
 * method of that part. By default the parts and computations are descended into, exception
 * records are visited as log messages and FFDC records are skipped.
 */
public class SCAVisitor {

	private final Visitor dispatcher = new Visitor() {
		@Override
		public void visit(Computation computation) {
			SCA sca = computation.getInventory() == null ? null : computation.getInventory().getSCA(computation);
			if (sca == null)
				SCAVisitor.this.visit(computation);
			else if (sca instanceof ReferenceInvocation)
				SCAVisitor.this.visit((ReferenceInvocation) sca);
			else if (sca instanceof TargetInvocation)
				SCAVisitor.this.visit((TargetInvocation) sca);
			else if (sca instanceof ResultRetrieve)
				SCAVisitor.this.visit((ResultRetrieve) sca);
			else
				SCAVisitor.this.visit(sca);
		}

		@Override
		public void visit(LogMessage logMessage) {
			SCAVisitor.this.visit(logMessage);
		}

		@Override
		public void visit(FFDC ffdc) {
			SCAVisitor.this.visit(ffdc);
		}

		@Override
		public void visit(ExceptionEntry exceptionEntry) {
			SCAVisitor.this.visit(exceptionEntry);
		}
	};

	/**
	 * Visits the direct children of the entry; a log message has none.
	 */
	public void accept(Progress progress) {
		if (progress instanceof Computation)
			((Computation) progress).accept(dispatcher);
	}

	public void visit(Computation computation) {
		accept(computation);
	}

	public void visit(SCA sca) {
		accept(sca);
	}

	public void visit(ReferenceInvocation invocation) {
		visit((SCA) invocation);
	}

	public void visit(TargetInvocation invocation) {
		visit((SCA) invocation);
	}

	public void visit(ResultRetrieve retrieve) {
		visit((SCA) retrieve);
	}

	public void visit(LogMessage logMessage) {
	}

	public void visit(FFDC ffdc) {
	}

	public void visit(ExceptionEntry exceptionEntry) {
		if (exceptionEntry instanceof LogMessage)
			visit((LogMessage) exceptionEntry);
	}
}
