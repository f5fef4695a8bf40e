// Stand-in for the installer engine: the services of a wizard by name.
package com.installshield.wizard.service;

import java.util.HashMap;
import java.util.Map;

public class WizardServices {
    private final Map<String, Object> services = new HashMap<>();

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("service not found: " + name, name);
        }
        return service;
    }
}
