package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * One menu entry per server; it loads that server's console output file.
 */
public class LoadFromServerConsoleAction extends Action {

	private XctServer _server;
	private XctView _view;
	
	/**
	 * Create a new instance of a trace log load action
	 * @param server
	 * @param view
	 */
	public LoadFromServerConsoleAction(XctServer server, XctView view) {
		super();
		_server = server;
		_view = view;
		int status = server.getServerState();
		// enabled while the server is started, starting or stopping
		setEnabled(status == XctServer.STATE_STARTED ||
			   	   status == XctServer.STATE_STARTING || status == XctServer.STATE_STOPPING);
		// The label is the server id, with a stopped marker appended when the entry is disabled.
		setText(_server.getId() + (
						(isEnabled()) 
							? "" //$NON-NLS-1$
							: (" <" + Messages._UI_HT_ServerStoppedLabel + ">"))); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// Connects to the console before its file location is read. That single file is loaded
		// with the server's locale and charset.
		_server.connectToConsole(true);
		List<XctLocation> fileList = Collections.singletonList(_server.getConsoleFileLocation());
		XctServerLoadLocation input = _view.getCurrentHelper().createServerLoadLocation(_server, 
				fileList, true, _server.getLocale(), _server.getCharset());
		_view.loadHorizontalTrace(input);
	}
}
