package com.ibm.wbi.install.common.wizard.actions;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

/**
 * Simple class that will get the wizard bean id of the bean in the wizard tree
 * and set the wizard bean property name of that bean to have the value in value
 * Currently only handles user input value wizard beans
 */
public class SetUserInputPropertyAction extends WizardAction {

   public static final String copyrights1 = 
      "Licensed Material - Property of Example Corp "
       + "Example Corp(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright "
       + "Example Corp 1997-2002 - All Rights Reserved. US Government Users Restricted "
       + "Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule "
       + "Contract with Example Corp.";
   public static final String copyrights = 
      "Licensed Material - Property of Example Corp " + 
      "Example Corp(R) CrossWorlds(R) Servers(R) Version 4.1.0, 5724-C10." + 
      " (C) Copyright Example Corp 1997-2002 - All Rights Reserved." + 
      " US Government Users Restricted Rights - Use, duplication or" + 
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   public static final String copyright = 
      "(c) Copyright Example Corp 1997-2002.";

   private String wizardBeanId = null;
   private String wizardBeanPropertyName = null;
   private String value = null;

   public SetUserInputPropertyAction() {
      super();
   }

   public String getWizardBeanId() {
      return wizardBeanId;
   }

   public void setWizardBeanId(String wizardBeanId) {
      this.wizardBeanId = wizardBeanId;
   }

   public String getWizardBeanPropertyName() {
      return wizardBeanPropertyName;
   }

   public void setWizardBeanPropertyName(String wizardBeanPropertyName) {
      this.wizardBeanPropertyName = wizardBeanPropertyName;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public void execute(WizardBeanEvent event) {
      // get the user input panel that has the bean 
      UserInputPanel inputPanel = (UserInputPanel)getWizardTree().findWizardBean(getWizardBeanId());
      UserInputField[] fields = inputPanel.getFields();
      
      // find the field we want
      UserInputField field = null;
      // With duplicate field names the last match wins; with no match, field stays null and
      // setValue fails.
      for (int i = 0; i < fields.length; i++) 
      {
         if (fields[i].getName().equals(wizardBeanPropertyName)) 
         {
            field = fields[i];
         }
      }

      // set its value
      field.setValue(value);
   }

   public void build( WizardBuilderSupport support )
   {
      // Declares the product service as required so the builder includes it with the wizard.
      support.putRequiredService("productService");
   }
}
