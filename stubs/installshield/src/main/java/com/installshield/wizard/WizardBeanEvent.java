// Stand-in for the installer engine: the event handed to a bean by the engine.
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
    public WizardBeanEvent(Object source) {
        super(source);
    }
}
