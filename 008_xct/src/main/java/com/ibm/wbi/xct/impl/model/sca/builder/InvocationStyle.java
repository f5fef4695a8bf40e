package com.ibm.wbi.xct.impl.model.sca.builder;

import com.ibm.wbi.xct.impl.model.sca.CallImpl;

/**
 * The invocation styles as the parser reads them; each gives the builder that makes its calls.
 */
public enum InvocationStyle {
	Call, Callback, DeferredResponse, OneWay;

	private final SCABuilder builder = new SCABuilder(this);

	public SCABuilder builder() {
		return builder;
	}

	CallImpl newCall() {
		switch (this) {
		case Callback:
			return new CallImpl.CallbackImpl();
		case DeferredResponse:
			return new CallImpl.DeferredRequestImpl();
		case OneWay:
			return new CallImpl.OneWayImpl();
		default:
			return new CallImpl();
		}
	}
}
