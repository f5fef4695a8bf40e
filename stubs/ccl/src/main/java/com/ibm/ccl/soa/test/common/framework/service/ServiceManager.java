// Stand-in for the test-client service framework's service domain (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.framework.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One service domain: the services registered in it by id. */
public class ServiceManager {

	private final Map<String, Object> services = new ConcurrentHashMap<>();

	/** @return the service registered under the id, or null */
	public Object getService(String id) {
		return services.get(id);
	}

	public void registerService(String id, Object service) {
		services.put(id, service);
	}
}
