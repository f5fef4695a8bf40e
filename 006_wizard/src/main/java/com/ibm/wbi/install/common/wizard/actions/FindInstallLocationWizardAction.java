/*
 * Wizard action that, when executed, asks the wizard's registry service for the software objects
 * registered under the configured key and stores the first one's install location, readable
 * afterwards through getInstallLocation. The key must be set before execute runs. If nothing is
 * registered, the location keeps its previous value. A service lookup failure is logged as an
 * error rather than thrown.
 */
package com.ibm.wbi.install.common.wizard.actions;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

/**
 * Finds the installation location of the software object registered under the key.
 */
 public class FindInstallLocationWizardAction extends com.installshield.wizard.WizardAction {  
    private String installLocation;  
    private String key;  
  
    public String getKey(){  
       return key;  
    }  
  
    public void setKey(String key){  
       this.key = key;  
    }  
  
    public void setInstallLocation(String installLocation){  
      this.installLocation = installLocation;  
    }  
  
    public String getInstallLocation(){  
      return installLocation;  
    }   
  
	public void execute(com.installshield.wizard.WizardBeanEvent event) {		  
  
	  try{    
		  
		RegistryService registryService = (RegistryService)getWizard().getServices().getService("registryService");
		  
		// Take the install location of the first software object registered under the key
		SoftwareObject[] installedPackages = registryService.getSoftwareObjects(key);
		if (installedPackages.length > 0){
		   // Only element 0 is used. Any further matches under the same key are ignored, and an
		   // empty result leaves a value set earlier through setInstallLocation in place.
		   setInstallLocation(installedPackages[0].getInstallLocation());
		}else{
		   System.out.println("installlocation not found");
		}		 	      			  
	  }catch(ServiceException e){		 
		 this.logEvent(this, "err", e.getData());
	  }
	}	
  
}
