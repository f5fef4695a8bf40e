// Stand-in for the installer engine: a product action; the engine calls build when the installer is built, then install, uninstall or replace.
package com.installshield.product;

import com.installshield.wizard.WizardBean;

public class ProductAction extends WizardBean {
    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction action, ProductActionSupport support) throws ProductException {
    }
}
