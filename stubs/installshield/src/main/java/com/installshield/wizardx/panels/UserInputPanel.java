// Stand-in for the installer engine: a wizard panel of user input fields.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;

public class UserInputPanel extends WizardBean {
    private UserInputField[] fields = new UserInputField[0];

    public UserInputField[] getFields() {
        return fields;
    }

    public void setFields(UserInputField[] fields) {
        this.fields = fields;
    }
}
