/*
 * Groups the SCA parts of one call as SCAPart.join assigns them: every part in join order, plus
 * the reference, target and import slots. The callback and deferred subclasses add their own
 * lists. Names come from the first part that has an SCA marker, and the caller is found by walking
 * up from each part's computation.
 */
package com.ibm.wbi.xct.impl.model.sca;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.Callback;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.OneWay;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

import java.util.ArrayList;
import java.util.List;

/**
 * A synchronous call and its parts; the subclasses are the other invocation styles.
 */
public class CallImpl implements Call {

	/**
	 * Filled by SCAPart.join; each slot stays null until a part of that type joins.
	 */
	SCAPart reference;
	SCAPart target;
	SCAPart importInvocation;
	final List<SCAPart> parts = new ArrayList<SCAPart>();

	public static class CallbackImpl extends CallImpl implements Callback {
		final List<SCA> invocations = new ArrayList<SCA>();
		final List<SCA> submits = new ArrayList<SCA>();

		@Override
		public List<SCA> getCallbackInvocations() {
			return invocations;
		}

		@Override
		public List<SCA> getCallbackSubmits() {
			return submits;
		}
	}

	public static class DeferredRequestImpl extends CallImpl implements DeferredRequest {
		final List<ResultRetrieve> retrieves = new ArrayList<ResultRetrieve>();

		@Override
		public List<ResultRetrieve> getResultRetrieves() {
			return retrieves;
		}
	}

	public static class OneWayImpl extends CallImpl implements OneWay {
	}

	/**
	 * The first part in join order with an SCA begin or end marker, or null when none has one.
	 */
	private SCAMarker getMarker() {
		for (SCAPart part : parts)
			if (part.getMarker() != null)
				return part.getMarker();
		return null;
	}

	/**
	 * The invoked component as its markers name it, without the namespace.
	 */
	@Override
	public String getComponentName() {
		SCAMarker marker = getMarker();
		if (marker == null || marker.getComponentQName() == null)
			return null;
		String name = marker.getComponentQName();
		// Example: "{ns}Comp" gives "Comp"; a name without "}" is returned whole, since
		// lastIndexOf gives -1.
		return name.substring(name.lastIndexOf('}') + 1);
	}

	@Override
	public String getOperationName() {
		return getMarker() == null ? null : getMarker().getElementName();
	}

	/**
	 * The call of the nearest SCA part that encloses a part of this call.
	 */
	@Override
	public Call getCaller() {
		// Parts are tried in join order, each walking upward from its own parent; parts of this
		// same call are passed over, so the first part found belonging to another call decides.
		for (SCAPart part : parts)
			for (Computation c = part.getParent(); c != null; c = c.getParent()) {
				SCA sca = c.getInventory().getSCA(c);
				if (sca != null && sca.getCall() != null && sca.getCall() != this)
					return sca.getCall();
			}
		return null;
	}

	@Override
	public ReferenceInvocation getReferenceInvocation() {
		return (ReferenceInvocation) reference;
	}

	@Override
	public TargetInvocation getTargetInvocation() {
		return (TargetInvocation) target;
	}

	@Override
	public SCA getImportInvocation() {
		return importInvocation;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getComponentName() + " " + getOperationName();
	}
}
