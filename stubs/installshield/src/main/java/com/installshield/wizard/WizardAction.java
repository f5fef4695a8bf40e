// Stand-in for the installer engine: a wizard action; the engine calls build when the installer is built, execute in the wizard sequence.
package com.installshield.wizard;

public class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent event) {
    }

    public void build(WizardBuilderSupport support) {
    }
}
