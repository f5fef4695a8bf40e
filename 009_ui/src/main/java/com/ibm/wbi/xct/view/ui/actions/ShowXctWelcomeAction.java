package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.ccl.soa.test.common.ui.view.page.IViewPage;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.extensions.XctWelcomePage;
import com.ibm.wbi.xct.view.ui.internal.extensions.ExtensionPointHelper;
import com.ibm.wbi.xct.view.ui.internal.extensions.XctWelcomeExtension;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Iterator;

import org.eclipse.jface.action.Action;

/**
 * This class handles the display of the Welcome page as a page tab of the view.
 *
 */
public class ShowXctWelcomeAction extends Action {
	private XctView _view;
	
	/**
	 * This constructor handles the initialization.
	 * 
	 * @param view is the xct view.
	 */
	public ShowXctWelcomeAction(XctView view) {
		_view = view;
		setText(Messages._UI_HT_ShowWelcomePageActionName);		
		setEnabled(true);
		
		// get all the pages to see if the id is the welcome page id, if so then disable, since welcome page already shown.		
		Iterator<IViewPage> i = view.getPageIterator();	
		IViewPage page;
		
		while (i.hasNext()) {
			page = i.next();
			
			if (XctWelcomePage.PAGE_ID.equals(page.getId())) {
				setEnabled(false);
				break;
			}
		}		
	}

	/**
	 * This method loads the welcome page from the welcome extension, adds it as the first page and activates it.
	 */
	public void run() {				
		if (isEnabled() == true) {
			XctWelcomeExtension welcomeExt = ExtensionPointHelper.loadWelcomeExtension();

			if (welcomeExt != null) {
				XctWelcomePage page = welcomeExt.loadWelcomePage(_view);
				// Index 0 places the welcome page as the first tab.
				_view.addPage(0, page);						
				_view.setActivePage(page.getId());
			}			
		}
	}
}
