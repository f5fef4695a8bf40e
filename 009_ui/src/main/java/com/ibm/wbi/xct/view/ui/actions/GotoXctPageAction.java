/*
 * Toolbar action that asks for a page number and moves the paged viewer to that page. The dialog's
 * validator limits the entry to the range given by the viewer's "totalPage" data. When the page
 * changes, the current selection is saved in the helper's selector and the page is reloaded from
 * the first entry of the target page. The scroll position is then reset to zero. update() enables
 * the action once a page with a viewer exists.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class GotoXctPageAction extends Action {

	private XctView _view;

	public GotoXctPageAction(XctView view) {
		super();
		_view = view;
		setToolTipText(Messages._UI_HT_GotoPageActionLabel);
		setImageDescriptor(XctViewPlugin
				.getImageDescriptor("etool16/gotopg_obj.gif"));
		setDisabledImageDescriptor(XctViewPlugin
				.getImageDescriptor("dtool16/gotopg_obj.gif"));
		// The action stays disabled until update() finds a viewer.
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		final XctViewPage page = _view.getCurrentViewPage();
		final Integer totalPages = (Integer) page.getViewer().getData("totalPage");
		IInputValidator validator = new IInputValidator() {
			public String isValid(String text) {
				int pageNo; 
				try {
					if (text.length() == 0) {
						return null;
					}
					pageNo = Integer.parseInt(text);
					// With a totalPage of 3, entering 0 or 4 gives the range error, while 2 is
					// accepted.
					if (pageNo < 1 || pageNo > totalPages.intValue()) {
						return Messages.E_OutOfRangeError;
					}
				} catch (NumberFormatException e) {
					return Messages.E_NumberFormatError;
				}
				return null;
			}
		};
		InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(),
				Messages._UI_HT_GotoPageDialogTitle,
				XctViewPlugin.getResource(Messages._UI_HT_EnterPageNumberLabel,
												new Object[] {"1", totalPages}), //$NON-NLS-1$
				"", validator);
		if (dialog.open() != Window.OK) {
			return;
		}
		String value = dialog.getValue();
		// An empty entry passes validation but names no page
		if (value == null || value.length() == 0) {
			return;
		}
		int pageNo = Integer.parseInt(value);
		Integer currentPage = (Integer) page.getViewer().getData("pageNo");
		if (pageNo != currentPage.intValue()) {
			// Saves this page's selection before leaving, so that a later copy across pages still
			// includes it.
			page.getHelper().getSelector().update(currentPage, page.getViewer().getSelection());
			// Page numbers start at 1, so the first entry offset is PAGE_SIZE times (pageNo - 1).
			// For example, page 3 starts at 2 times PAGE_SIZE.
			page.setSelection(null, StructuredSelection.EMPTY, XctView.PAGE_SIZE*(pageNo-1));
			page.getViewer().getControl().setData("scroll", Integer.valueOf(0));
		}
	}
	/**
	 * Update the enabled state of this action.
	 */
	public void update() {
		XctViewPage page = _view.getCurrentViewPage();
		setEnabled(page != null && page.getViewer() != null);
	}
}
