// Stand-in for the installer engine: the wizard's beans by id.
package com.installshield.wizard;

import java.util.HashMap;
import java.util.Map;

public class WizardTree {
    private final Wizard wizard;
    private final Map<String, WizardBean> beans = new HashMap<>();

    WizardTree(Wizard wizard) {
        this.wizard = wizard;
    }

    public void add(String id, WizardBean bean) {
        bean.wizard = wizard;
        beans.put(id, bean);
    }

    public WizardBean findWizardBean(String id) {
        return beans.get(id);
    }
}
