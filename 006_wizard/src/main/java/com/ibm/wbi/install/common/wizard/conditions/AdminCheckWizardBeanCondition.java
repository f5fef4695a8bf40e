/*
 * Wizard bean condition that is true when the security service reports the current user as an
 * administrator. build declares the security and log services as required so that
 * evaluateTrueCondition can look them up by name when the condition is evaluated. A
 * ServiceException during either lookup or the admin check is logged, and the condition then
 * evaluates false instead of failing the wizard.
 */
package com.ibm.wbi.install.common.wizard.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizard.service.security.SecurityService;

public class AdminCheckWizardBeanCondition extends com.installshield.wizard.WizardBeanCondition {

	public static final	String   copyrights1= "Licensed Material - Property of IBM " +
						"IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. " +
						"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. US " +
						"Government Users Restricted Rights - Use, duplication or" +
						"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public	static final    String	copyrights = "Licensed Material - Property of IBM "	+
						"IBM(R) CrossWorlds(R) Servers(R) Version 4.1.0, 5724-C10. " +
						"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. US " +
						"Government Users Restricted Rights - Use, duplication or" +
						"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String copyright = "(c) Copyright IBM Corporation 1997-2002.";

	private boolean exitProgram,isDebug;

	protected boolean evaluateTrueCondition() {

		try {

			final LogService logService = (LogService) getWizardBean()
					.getWizard().getServices().getService("logService");
			// Get the security service
			SecurityService securityService = (SecurityService) (getWizardBean().getWizard()
					.getServices().getService("securityService"));
			
			return securityService.isCurrentUserAdmin();

		} catch (ServiceException err) {
			this.logEvent(this, "err", err);
		}

		// This is reached only after a ServiceException was caught, so a failed lookup or check
		// counts as not having admin privileges.
		return false;
	}
  
    public String defaultName(){
      
      return "Admin Check Condition";
    }
	public java.lang.String describe(){
    
      // An evaluate value of 1 is taken as the positive sense of the condition. Any other value
      // gets the negated description.
      if (getEvaluate() == 1)
		return "Must have admin privileges.";
      else
	    return "Must not have admin privileges.";		
	}
	
	public void build(com.installshield.wizard.WizardBuilderSupport support) {
		support.putRequiredService("securityService");
		support.putRequiredService("logService");		
    }
}
