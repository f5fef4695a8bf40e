/*
 * Sets the profile name qbpmaps and the feature id wps.profile.feature on the inherited
 * ProfileFeatureSelector, then delegates the actual evaluation to the superclass.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.ProfileFeatureSelector;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;

public class WPSProfileFeatureSelector extends
ProfileFeatureSelector {
	public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2011."; //$NON-NLS-1$
	
  @Override
  public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
    // These are set on each call and before delegating, so every evaluation uses these values
    // regardless of earlier state on the instance.
    super.setProfileName("qbpmaps"); //$NON-NLS-1$
    super.setFeatureID("wps.profile.feature"); //$NON-NLS-1$
    return super.evaluate(context);
  }	

}
