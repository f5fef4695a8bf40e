// Stand-in for the installer engine: records the classes a product bean needs when the installer is built.
package com.installshield.product;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProductBuilderSupport {
    private final Set<String> classes = new LinkedHashSet<>();

    public void putClass(String className) throws ClassNotFoundException {
        classes.add(Class.forName(className).getName());
    }

    public Set<String> getClasses() {
        return classes;
    }

    public void logEvent(Object source, String type, String message) {
        System.err.println(type + " " + source.getClass().getName() + ": " + message);
    }
}
