/*
 * Fixes the offering id com.ibm.ws.WPS and its version on the inherited
 * CheckBspaceIFixPrereqSelector state, then lets the superclass evaluate the context.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.CheckBspaceIFixPrereqSelector;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;

public class WPSCheckBspaceIFixPrereqSelector extends
		CheckBspaceIFixPrereqSelector {
	
	@Override
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
		// Both setters run on every call and before super.evaluate, so each evaluation sees these
		// values whatever was set on this instance earlier.
		super.setOfferingID("com.ibm.ws.WPS"); //$NON-NLS-1$
		super.setOfferingVersion("7.0.1.20091220_0634"); //$NON-NLS-1$
		return super.evaluate(context);
	}
	
	public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2010."; //$NON-NLS-1$
}
