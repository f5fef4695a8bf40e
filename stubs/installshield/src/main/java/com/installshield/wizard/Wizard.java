// Stand-in for the installer engine: the running wizard with its bean tree, services and product properties.
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wizard {
    private static final Pattern PRODUCT_PROPERTY = Pattern.compile("\\$P\\(([\\w.]+)\\)");
    private final WizardTree wizardTree = new WizardTree(this);
    private final WizardServices services = new WizardServices();
    private final Map<String, String> productProperties = new HashMap<>();

    public WizardTree getWizardTree() {
        return wizardTree;
    }

    public WizardServices getServices() {
        return services;
    }

    public void setProductProperty(String name, String value) {
        productProperties.put(name, value);
    }

    /** Expands each $P(name) to the product property of that name; unknown ones stay as written. */
    public String resolveString(String s) {
        Matcher m = PRODUCT_PROPERTY.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(productProperties.getOrDefault(m.group(1), m.group())));
        }
        return m.appendTail(b).toString();
    }
}
