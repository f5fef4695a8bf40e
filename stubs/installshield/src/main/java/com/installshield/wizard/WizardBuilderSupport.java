// Stand-in for the installer engine: records what a wizard bean needs when the installer is built.
package com.installshield.wizard;

import java.util.LinkedHashSet;
import java.util.Set;

public class WizardBuilderSupport {
    private final Set<String> requiredServices = new LinkedHashSet<>();

    public void putRequiredService(String name) {
        requiredServices.add(name);
    }

    public Set<String> getRequiredServices() {
        return requiredServices;
    }
}
