/*
 * The four invocation styles an SCA marker can record.
 */
package com.ibm.wbi.xct.model.sca;

public enum InvocationStyle {
	Call, Callback, DeferredResponse, OneWay
}
