// Stand-in for the test-client service framework's handler base (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.framework.service;

/** A service registered in a {@link ServiceManager}; it answers the requests it knows. */
public abstract class AbstractServiceHandler {

	/** @return true when this handler processed the request */
	public abstract boolean processServiceRequest(IServiceRequest request);
}
