// Stand-in for the installer engine: a named input field of a user input panel.
package com.installshield.wizardx.panels;

public class UserInputField {
    private final String name;
    private String value;

    public UserInputField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
