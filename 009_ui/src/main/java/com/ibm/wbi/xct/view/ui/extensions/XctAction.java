package com.ibm.wbi.xct.view.ui.extensions;

import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.jface.action.IAction;

/**
 * An action that is given access to the XCT view
 */
public interface XctAction extends IAction
{
	/**
	 * @param view	a view
	 */
	public void setView(XctView view);
}
