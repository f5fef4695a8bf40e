// Stand-in for the test-client service framework's request (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.framework.service;

import java.util.List;

/** One call to a service handler: the operation, its in-parameters and the list its results go to. */
public interface IServiceRequest {

	String getOperationName();

	List getInParms();

	List getOutParms();
}
