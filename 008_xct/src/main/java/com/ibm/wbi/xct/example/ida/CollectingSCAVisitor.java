/*
 * Appends log messages, exception entries, computations, reference invocations and target
 * invocations to a caller-supplied list in the order they are visited. FFDC entries go to the
 * superclass handler instead and are not added. These overrides never call accept, so they do not
 * descend further themselves.
 */
package com.ibm.wbi.xct.example.ida;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionEntry;
import com.ibm.wbi.xct.model.FFDC;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.sca.SCAVisitor;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

import java.util.List;

public class CollectingSCAVisitor extends SCAVisitor {
	/**
	 * The list belongs to the caller and is filled in place; a null list fails at the first add.
	 */
	private final List<Object> collection;

	public CollectingSCAVisitor(List<Object> collection) {
		this.collection = collection;
	}

	@Override
	public void visit(LogMessage logMessage) {
        collection.add(logMessage);
	}

	@Override
	public void visit(ExceptionEntry exceptionEntry) {
		collection.add(exceptionEntry);
	}

	@Override
	public void visit(FFDC ffdc) {
		super.visit(ffdc);
	}

	@Override
	public void visit(Computation computation) {
        collection.add(computation);
	}
	
	@Override
	public void visit(ReferenceInvocation invocation) {
		collection.add(invocation);
	}

	@Override
	public void visit(TargetInvocation invocation) {
		collection.add(invocation);
	}

}
