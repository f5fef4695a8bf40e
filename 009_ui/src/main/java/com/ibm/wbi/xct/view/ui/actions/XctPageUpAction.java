/*
 * Toolbar action that moves the current view page back to its previous page of entries, using the
 * page number the viewer stores under "pageNo". Before moving, run hands the page being left and
 * its selection to the helper's selector, then resets the control's "scroll" data to 0.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;

public class XctPageUpAction extends Action {
	private XctView _view;

	public XctPageUpAction(XctView view) {
		_view = view;
		setToolTipText(Messages._UI_HT_PageUpActionLabel);
		setImageDescriptor(
				XctViewPlugin.getImageDescriptor("etool16/pgup_obj.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(
				XctViewPlugin.getImageDescriptor("dtool16/pgup_obj.gif")); //$NON-NLS-1$
		setEnabled(false);
	}

	@Override
	public void run() {
		// Rechecking the enabled state makes a call arriving after update has disabled the action
		// do nothing.
		if (isEnabled()) {
			XctViewPage page = _view.getCurrentViewPage();
			int currentPage = ((Integer) page.getViewer().getData("pageNo"))
					.intValue();
			// From page 3, newPage is 2 and the index is PAGE_SIZE*2-1, which is the last entry of
			// page 2 with zero-based indexes.
			int newPage = currentPage - 1;
			page.getHelper().getSelector().update(currentPage,
					page.getViewer().getSelection());
			// pages hold 100 entries; jump to the last entry of the new page
			page.setSelection(null, StructuredSelection.EMPTY,
					XctView.PAGE_SIZE * newPage - 1);
			page.getViewer().getControl().setData("scroll", 0);
		}
	}

	public void update() {
		XctViewPage page = _view.getCurrentViewPage();
		if (page != null && page.getViewer() != null) {
			Integer currentPage = (Integer) page.getViewer().getData("pageNo");
			// Pages count from 1, so the action is disabled on the first page.
			setEnabled(currentPage.intValue() > 1);
		} else
			setEnabled(false);
	}
}
