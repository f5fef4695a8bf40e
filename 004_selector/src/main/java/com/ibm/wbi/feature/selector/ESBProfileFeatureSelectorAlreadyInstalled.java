/*
 * Sets only the profile name qesb before handing the context to
 * ProfileFeatureSelectorAlreadyInstalled; it sets no feature id, so all other inherited settings
 * stay as the superclass holds them.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.ProfileFeatureSelectorAlreadyInstalled;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;

public class ESBProfileFeatureSelectorAlreadyInstalled extends
		ProfileFeatureSelectorAlreadyInstalled {
	
	@Override
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
		super.setProfileName("qesb"); //$NON-NLS-1$
		return super.evaluate(context);
	}
	
	public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2009."; //$NON-NLS-1$
	
}
