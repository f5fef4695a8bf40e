/*
 * Menu action that opens the load-from-file dialog for the view's current helper. When the user
 * confirms with OK, the dialog's input is passed to the view to load; cancelling leaves the view
 * unchanged.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromFileDialog;
import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class LoadFromFileAction extends Action {

	private XctView _view;
	
	/**
	 * Create a new instance of a trace log load action
	 * @param view
	 */
	public LoadFromFileAction(XctView view) {
		super(Messages._UI_HT_LoadFromFiles);
		_view = view;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		XctLoadFromFileDialog dialog = new XctLoadFromFileDialog(Display.getDefault().getActiveShell(), 
			 _view.getCurrentHelper());
		if (dialog.open() != Window.OK) {
			return;
		}
		_view.loadHorizontalTrace(dialog.getInput());
	}
}
