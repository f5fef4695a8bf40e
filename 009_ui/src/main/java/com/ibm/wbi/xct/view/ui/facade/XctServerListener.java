package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.view.ui.facade.impl.XctServerEvent;

/**
 * This listens for server events 
 */
public interface XctServerListener {

	/**
	 * Called for the generic server events of servers registered through XctServer.addListener.
	 */
	public void serverChanged(XctServerEvent event);
}
