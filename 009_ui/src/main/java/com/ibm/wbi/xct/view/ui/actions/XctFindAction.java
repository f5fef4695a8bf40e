/*
 * Opens at most one find dialog over the current view page. While that dialog is open, F3 repeats
 * its search instead of opening another. The dialog's dispose listener clears the stored
 * reference, which lets a later run open a new dialog.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.dialogs.XctFindDialog;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class XctFindAction extends Action {
	private XctView _view;

	private XctFindDialog _findDialog = null;

	public XctFindAction(XctView view) {
		super(Messages._UI_HT_FindActionName);
		_view = view;
		update();
	}

	public void run() {
		if (_findDialog != null)
			return;
		Shell shell = _view.getViewSite().getShell();
		_findDialog = new XctFindDialog(shell, _view.getCurrentViewPage());
		// The dialog's shell exists only after create, so the dispose listener has to be attached
		// between create and open.
		_findDialog.create();
		_findDialog.getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				_findDialog = null;
			}
		});
		_findDialog.open();
	}

	public void runWithEvent(Event event) {
		// F3 with an open dialog repeats the search, Shift+F3 backwards
		if (_findDialog != null && event.keyCode == SWT.F3)
			_findDialog.performFind((event.stateMask & SWT.SHIFT) != 0);
		else
			run();
	}

	public void update() {
		XctViewPage currentPage = _view.getCurrentViewPage();
		// The action is enabled only when there is a page and that page has input.
		setEnabled(currentPage != null && currentPage.getInput() != null);
	}
}
