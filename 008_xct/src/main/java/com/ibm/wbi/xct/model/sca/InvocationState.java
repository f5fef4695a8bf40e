package com.ibm.wbi.xct.model.sca;

/**
 * The state an SCA marker records: pre opens a part, post, failed and timeout close it.
 */
public enum InvocationState {
	preRefInvoke, postRefInvoke, failedRefInvoke,
	preTargetInvoke, postTargetInvoke, failedTargetInvoke,
	preImportInvoke, postImportInvoke, failedImportInvoke,
	preCallback, postCallback, failedCallback,
	preSubmitCallback, postSubmitCallback, failedSubmitCallback,
	preSubmitResult, postSubmitResult, failedSubmitResult,
	preResultRetrieve, postResultRetrieve, failedResultRetrieve, timeoutResultRetrieve
}
