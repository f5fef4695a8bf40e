package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctServer;

/**
 * The event class to encapsulate all related informations
 * when a event happened in <code>XctServer</code>
 * 
 */
public class XctServerEvent {
	private XctServer _server;
	private int _state;
	
	/**
	 * Defaults to false, matching the two-argument constructor.
	 */
	private boolean _renamed = false;
	
	/**
	 * Not a rename event.
	 */
	public XctServerEvent(XctServer server, int serverState) {
		this(server, serverState, false);
	}
	
	public XctServerEvent(XctServer server, int serverState, boolean isRenamed) {
		_server = server;
		_state = serverState;
		_renamed = isRenamed;
	}
	
	/**
	 * Return the server which triggers this event. 
	 * 
	 * @return the server
	 */
	public XctServer getServer() {
		return _server;
	}
	
	/**
	 * Return the state of the server.
	 *  
	 * @return serverState
	 */
	public int getServerState() {
		return _state;
	}
	
	/**
	 * Return if the server is renamed.
	 * 
	 * @return true - server is renamed  
	 */
	public boolean isServerRenamed() {
		return _renamed;
	}
}
