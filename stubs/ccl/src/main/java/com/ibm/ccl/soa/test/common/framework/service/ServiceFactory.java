// Stand-in for the test-client service framework's entry point (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.framework.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the default registry of service domains. */
public final class ServiceFactory {

	public static final ServiceFactory INSTANCE = new ServiceFactory();

	private final DomainManager defaultManager = new DomainManager();

	private ServiceFactory() {
	}

	public DomainManager getDefaultServiceDomainManager() {
		return defaultManager;
	}

	/** The service domains by id; a domain exists once a service was registered in it. */
	public static final class DomainManager {

		private final Map<String, ServiceManager> domains = new ConcurrentHashMap<>();

		/** @return the domain, or null when nothing was registered in it */
		public ServiceManager getServiceDomain(String id) {
			return domains.get(id);
		}

		/** Registers a service in a domain, creating the domain. */
		public void registerService(String domainId, String serviceId, Object service) {
			domains.computeIfAbsent(domainId, k -> new ServiceManager()).registerService(serviceId, service);
		}
	}
}
