// Stand-in for the installer engine: a condition on a wizard bean.
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private WizardBean wizardBean;
    private int evaluate = 1;

    protected abstract boolean evaluateTrueCondition();

    /** With evaluate 1 the condition holds when evaluateTrueCondition() is true; with any other value, when it is false. */
    public boolean evaluate() {
        return evaluateTrueCondition() == (evaluate == 1);
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    public void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    public void logEvent(Object source, String type, Object message) {
        wizardBean.logEvent(source, type, message);
    }
}
