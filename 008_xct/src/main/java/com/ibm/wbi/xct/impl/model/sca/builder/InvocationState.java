/*
 * Maps each SCA invocation state read from a marker to the part type it belongs to, and to whether
 * the marker opens or closes that part. addSCAMarker hands both to the given SCABuilder, together
 * with the thread, the ids pid and cid and the marker. The builder places the marker on the thread
 * and joins the resulting SCA part to a call. Each of the seven part types has exactly one pre
 * constant that opens it; its post, failed and timeout constants all close it.
 */
package com.ibm.wbi.xct.impl.model.sca.builder;

import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.impl.model.sca.SCAMarker;
import com.ibm.wbi.xct.model.sca.PartType;

import java.util.UUID;

/**
 * The invocation states as the parser reads them: which part a marker belongs to, and whether it
 * begins (pre) or ends (post, failed, timeout) that part's computation.
 */
public enum InvocationState {
	preRefInvoke(PartType.ReferenceInvocation, true),
	postRefInvoke(PartType.ReferenceInvocation, false),
	failedRefInvoke(PartType.ReferenceInvocation, false),
	preTargetInvoke(PartType.TargetInvocation, true),
	postTargetInvoke(PartType.TargetInvocation, false),
	failedTargetInvoke(PartType.TargetInvocation, false),
	preImportInvoke(PartType.ImportInvocation, true),
	postImportInvoke(PartType.ImportInvocation, false),
	failedImportInvoke(PartType.ImportInvocation, false),
	preCallback(PartType.CallbackInvocation, true),
	postCallback(PartType.CallbackInvocation, false),
	failedCallback(PartType.CallbackInvocation, false),
	preSubmitCallback(PartType.CallbackSubmit, true),
	postSubmitCallback(PartType.CallbackSubmit, false),
	failedSubmitCallback(PartType.CallbackSubmit, false),
	preSubmitResult(PartType.ResultSubmit, true),
	postSubmitResult(PartType.ResultSubmit, false),
	failedSubmitResult(PartType.ResultSubmit, false),
	preResultRetrieve(PartType.ResultRetrieve, true),
	postResultRetrieve(PartType.ResultRetrieve, false),
	failedResultRetrieve(PartType.ResultRetrieve, false),
	timeoutResultRetrieve(PartType.ResultRetrieve, false);

	private final PartType part;
	/**
	 * True only for pre constants; when false, the builder ends the computation with id cid and
	 * looks it up instead of starting one.
	 */
	private final boolean begin;

	InvocationState(PartType part, boolean begin) {
		this.part = part;
		this.begin = begin;
	}

	public void addSCAMarker(SCABuilder builder, Thread t, UUID pid, UUID cid, SCAMarker marker) {
		builder.add(part, begin, t, pid, cid, marker);
	}
}
