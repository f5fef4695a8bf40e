/*
 * Menu action that opens the workspace-log dialog for the view's current helper. On OK, the
 * dialog's input is passed to loadHorizontalTrace; any other result returns without loading
 * anything.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromWorkspaceDialog;
import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class LoadFromWorkspaceLogAction extends Action {

	private XctView _view;
	
	/**
	 * Create a new instance of a trace log load action
	 * @param view
	 */
	public LoadFromWorkspaceLogAction(XctView view) {
		super(Messages._UI_HT_LoadFromWorkspaceLog);
		_view = view;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		XctLoadFromWorkspaceDialog dialog = new XctLoadFromWorkspaceDialog(Display.getDefault().getActiveShell(), _view.getCurrentHelper());
		if (dialog.open() != Window.OK) {
			return;
		}
		_view.loadHorizontalTrace(dialog.getInput());
	}
}
