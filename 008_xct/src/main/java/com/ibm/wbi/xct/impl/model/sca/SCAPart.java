/*
 * Wraps one computation as an SCA part of a given type, with the model getters delegating to that
 * computation. join links the part into a CallImpl, either the call of the nearest enclosing part
 * found through the inventory's getSCA or the given new call. For a result retrieve, join uses the
 * deferred request stored under its ticket, and registerTicket fills that map from a deferred
 * call's part. Enclosing parts must join before the parts inside them, and the ticket must be
 * registered before the matching retrieve joins; otherwise the part is placed in a new call, or
 * for a retrieve left without any call.
 */
package com.ibm.wbi.xct.impl.model.sca;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.Trace;
import com.ibm.wbi.xct.model.Visitor;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.PartType;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

import java.io.File;
import java.util.List;

/**
 * An SCA part: the computation that its SCA markers open and close, seen as a part of a call. Each
 * part is made once per computation.
 */
public class SCAPart implements SCA {

	private final PartType type;
	private final Computation computation;
	/**
	 * Null until join; stays null for a result retrieve whose ticket is unknown.
	 */
	CallImpl call;

	SCAPart(PartType type, Computation computation) {
		this.type = type;
		this.computation = computation;
	}

	/**
	 * Reference, target and retrieve parts get subclasses so the casts to their model interfaces
	 * in CallImpl and join hold; every other type is a plain SCAPart.
	 */
	public static SCAPart create(PartType type, Computation computation) {
		switch (type) {
		case ReferenceInvocation:
			return new Reference(type, computation);
		case TargetInvocation:
			return new Target(type, computation);
		case ResultRetrieve:
			return new Retrieve(type, computation);
		default:
			return new SCAPart(type, computation);
		}
	}

	static class Reference extends SCAPart implements ReferenceInvocation {
		Reference(PartType type, Computation computation) {
			super(type, computation);
		}
	}

	static class Target extends SCAPart implements TargetInvocation {
		Target(PartType type, Computation computation) {
			super(type, computation);
		}
	}

	static class Retrieve extends SCAPart implements ResultRetrieve {
		Retrieve(PartType type, Computation computation) {
			super(type, computation);
		}
	}

	/**
	 * Joins this part to its call: a reference invocation starts the new call, a result retrieve
	 * joins the deferred request that returned its ticket, and any other part joins the call of
	 * the nearest enclosing part, or the new call when there is none or its place there is taken.
	 */
	public void join(CallImpl newCall, String ticket) {
		CallImpl joined = null;
		if (type == PartType.ResultRetrieve) {
			// With no ticket, or one not registered, the part returns here with no call set.
			joined = ticket == null ? null : (CallImpl) inventory().getTickets().get(ticket);
			if (joined == null)
				return;
		} else if (type != PartType.ReferenceInvocation) {
			// A reference invocation skips this search, so it always starts the new call.
			joined = getEnclosingCall();
		}
		// A second target or import for a call does not replace the first; it goes to the new call
		// instead, and the part stays in the enclosing call's place only while that slot is empty.
		if (joined == null || (type == PartType.TargetInvocation && joined.target != null)
				|| (type == PartType.ImportInvocation && joined.importInvocation != null))
			joined = newCall;
		call = joined;
		joined.parts.add(this);
		// Callback and retrieve parts are added to their lists only when the joined call is the
		// matching subclass; otherwise they are only in parts.
		if (type == PartType.ReferenceInvocation)
			joined.reference = this;
		else if (type == PartType.TargetInvocation)
			joined.target = this;
		else if (type == PartType.ImportInvocation)
			joined.importInvocation = this;
		else if (type == PartType.CallbackInvocation && joined instanceof CallImpl.CallbackImpl)
			((CallImpl.CallbackImpl) joined).invocations.add(this);
		else if (type == PartType.CallbackSubmit && joined instanceof CallImpl.CallbackImpl)
			((CallImpl.CallbackImpl) joined).submits.add(this);
		else if (type == PartType.ResultRetrieve && joined instanceof CallImpl.DeferredRequestImpl)
			((CallImpl.DeferredRequestImpl) joined).retrieves.add((ResultRetrieve) this);
	}

	/**
	 * Records the ticket that this reference invocation of a deferred request returned.
	 */
	public void registerTicket(String ticket) {
		// Only a deferred request records the ticket; the same ticket registered again replaces
		// the earlier entry.
		if (call instanceof DeferredRequest)
			inventory().getTickets().put(ticket, (DeferredRequest) call);
	}

	private CallImpl getEnclosingCall() {
		// Starts at the parent, so the part's own call is never found; ancestors with no joined
		// SCA part are passed over.
		for (Computation c = computation.getParent(); c != null; c = c.getParent()) {
			SCA sca = inventory().getSCA(c);
			if (sca != null && sca.getCall() != null)
				return (CallImpl) sca.getCall();
		}
		return null;
	}

	private com.ibm.wbi.xct.impl.Inventory inventory() {
		return (com.ibm.wbi.xct.impl.Inventory) computation.getInventory();
	}

	@Override
	public SCAMarker getBegin() {
		// A begin marker that is not an SCA marker counts as absent, so getInput and getMarker
		// treat it as missing.
		return computation.getBegin() instanceof SCAMarker ? (SCAMarker) computation.getBegin() : null;
	}

	@Override
	public SCAMarker getEnd() {
		return computation.getEnd() instanceof SCAMarker ? (SCAMarker) computation.getEnd() : null;
	}

	/**
	 * The begin marker, or the end marker when the begin was lost.
	 */
	SCAMarker getMarker() {
		return getBegin() != null ? getBegin() : getEnd();
	}

	@Override
	public Call getCall() {
		return call;
	}

	@Override
	public Computation getComputation() {
		return computation;
	}

	@Override
	public File getInput() {
		// Input comes only from the begin marker and output only from the end marker, so either is
		// null when its marker was lost.
		return getBegin() == null ? null : getBegin().getInput();
	}

	@Override
	public File getOutput() {
		return getEnd() == null ? null : getEnd().getOutput();
	}

	@Override
	public PartType getType() {
		return type;
	}

	@Override
	public String getModuleName() {
		return getMarker() == null ? null : getMarker().getModuleName();
	}

	@Override
	public Computation getParent() {
		return computation.getParent();
	}

	@Override
	public Inventory getInventory() {
		return computation.getInventory();
	}

	@Override
	public Computation getRoot() {
		return computation.getRoot();
	}

	@Override
	public List<Progress> getProgress() {
		return computation.getProgress();
	}

	@Override
	public List<Annotation> getAnnotations() {
		return computation.getAnnotations();
	}

	@Override
	public Trace getTrace() {
		return computation.getTrace();
	}

	@Override
	public void accept(Visitor visitor) {
		computation.accept(visitor);
	}

	@Override
	public String toString() {
		return type + " " + computation;
	}
}
