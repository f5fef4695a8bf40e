package com.ibm.wbi.xct.model.sca;

import com.ibm.wbi.xct.model.Marker;

public interface SCAMarker extends Marker {

	String getModuleName();

	/**
	 * The component as {namespace}Name.
	 */
	String getComponentQName();

	/**
	 * The operation as Interface.operation.
	 */
	String getElementName();

	InvocationState getInvocationState();

	InvocationStyle getInvocationStyle();
}
