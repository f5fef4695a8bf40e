package com.ibm.wbi.xct.view.ui.extensions;

import com.ibm.ccl.soa.test.common.ui.view.page.IViewPage;
import com.ibm.wbi.xct.view.ui.view.XctView;

/**
 * An interface for the XCT Welcome page, as we have to 
 * give it access the viewer.
 */
public interface XctWelcomePage extends IViewPage
{
	/**
	 * Shared id for the welcome page, declared here so every implementation uses the same value.
	 */
	public static final String PAGE_ID = "xct.ui.WelcomePage";

	public void setView(XctView view);
}
