package com.ibm.wbi.install.common.wizard.conditions;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;

/**
 * Bean condition to check if an installShield Software object exists. 
 */
public class SoftwareObjectInstalledWizardBeanCondition extends com.installshield.wizard.WizardBeanCondition {

	private static final String copyright = "(C) Copyright IBM Corporation 2002,2003.";
   
   /**
    * Registry key whose registered software objects are looked up.
    */
   private String key;
   
   public String getKey(){
   
    return key;
   }   
   
   public void setKey(String key){
   
    this.key = key;
   }
   
	/**
	 *  Checks whether a software object is registered under the key.
	 *
	 *@return    true if at least one software object is registered
	 */
	protected boolean evaluateTrueCondition() {

		try {

			RegistryService registryService = (RegistryService)getWizardBean().getWizard().getServices().getService("registryService");
            SoftwareObject[] installedPackages = registryService.getSoftwareObjects(key);
			// One or more matches counts as installed. An empty array falls through to false.
			if (installedPackages.length > 0)
				return true;
			
		} catch (ServiceException err) {
			// A failed registry lookup is logged and reported as not installed.
			this.logEvent(this, "err", err.getData());
		}

		return false;
	}


	public String defaultName() {

		return "Software Object Installed Condition";
	}


	public java.lang.String describe() {

		return "Returns true if the software object is installed in the target location";
	}

}
