/*
 * The seven kinds of SCA part, as SCA.getType returns them.
 */
package com.ibm.wbi.xct.model.sca;

public enum PartType {
	ReferenceInvocation, TargetInvocation, ImportInvocation, CallbackInvocation, CallbackSubmit, ResultSubmit, ResultRetrieve
}
