package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromServerLogDialog;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Action to load a log from a server instance's log folder.
 */
public class LoadFromServerFolderAction extends Action {

	private XctView _view;
	private XctServer _server;
	
	/**
	 * Create a new instance of a trace log load action
	 * @param server
	 * @param view
	 */
	public LoadFromServerFolderAction(XctServer server, XctView view) {
		// The entry is labelled with the server id.
		super(server.getId());
		_view = view;
		_server = server;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		XctLoadFromServerLogDialog dialog = new XctLoadFromServerLogDialog(Display.getDefault().getActiveShell(),
																			   _view.getCurrentHelper(), _server);
		// The dialog lists logs for this server. Cancelling it loads nothing.
		if (dialog.open() != Window.OK) {
			return;
		}
		_view.loadHorizontalTrace(dialog.getInput());
	}
}
