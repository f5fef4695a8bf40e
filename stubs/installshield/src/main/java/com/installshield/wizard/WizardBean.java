// Stand-in for the installer engine: base of the wizard beans, bound to a wizard by the wizard tree.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.log.LogService;

public class WizardBean {
    Wizard wizard;

    public Wizard getWizard() {
        return wizard;
    }

    public WizardTree getWizardTree() {
        return wizard.getWizardTree();
    }

    public String resolveString(String s) {
        return wizard.resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        try {
            ((LogService) wizard.getServices().getService("logService")).logEvent(source, type, message);
        } catch (ServiceException e) {
            System.err.println(type + ": " + message);
        }
    }
}
