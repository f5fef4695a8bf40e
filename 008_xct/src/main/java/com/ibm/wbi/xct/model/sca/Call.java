package com.ibm.wbi.xct.model.sca;

import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

/**
 * One SCA invocation and its parts.
 */
public interface Call {

	/**
	 * The invoked component, without its namespace.
	 */
	String getComponentName();

	String getOperationName();

	/**
	 * The call whose part runs this call, or null.
	 */
	Call getCaller();

	ReferenceInvocation getReferenceInvocation();

	TargetInvocation getTargetInvocation();

	SCA getImportInvocation();
}
