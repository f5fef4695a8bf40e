// Stand-in for the test-client UI framework's view page interface (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.ui.view.page;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A page shown as one tab of a {@link com.ibm.ccl.soa.test.common.ui.view.MultiPageViewPart}. */
public interface IViewPage {

	/** @return the id of this page */
	String getId();

	/** @return the text of this page's tab */
	String getTitle();

	/** Creates this page's control under the tab folder. */
	void createControl(Composite parent);

	/** @return the page's control, null before createControl */
	Control getControl();

	/** Gives the focus to the page's control. */
	void setFocus();

	/** Releases the page's resources; called when its tab closes or the view is disposed. */
	void dispose();
}
