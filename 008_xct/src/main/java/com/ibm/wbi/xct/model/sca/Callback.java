/*
 * A call that also lists its callback invocation and callback submit parts.
 */
package com.ibm.wbi.xct.model.sca;

import java.util.List;

public interface Callback extends Call {

	List<SCA> getCallbackInvocations();

	List<SCA> getCallbackSubmits();
}
