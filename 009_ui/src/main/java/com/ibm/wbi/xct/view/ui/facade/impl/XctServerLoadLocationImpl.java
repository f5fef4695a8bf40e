package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;

import java.io.Serializable;
import java.util.List;

/**
 * A <code>XctLoadLocation</code> related to a location of a server.
 */
public class XctServerLoadLocationImpl extends XctLoadLocationImpl
                                       implements XctServerLoadLocation, Serializable {
	

	/**
	 * Fixed so serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = -77996191325700741L;
	
	XctServer _server;
	boolean _isConsole;
	String _lastToken;
	
	/**
	 * Create a <code>XctLoadLocation</code> of a server location.
	 * 
	 * @param server
	 * @param locations
	 * @param fromConsole
	 */
	public XctServerLoadLocationImpl(XctServer server, List<XctLocation> locations, boolean fromConsole) {
		super(locations);
		this._server = server;
		this._isConsole = fromConsole;
	}
	
	/**
	 * No-arg form for deserialization or bean use; the server and locations stay unset until
	 * assigned.
	 */
	public XctServerLoadLocationImpl() {
	}

	/**
	 * Get the server which this location is related to.
	 * 
	 * @return the server
	 */
	public XctServer getServer() {
		return _server;
	}
	
	public void setServer(XctServer server) {
		_server = server;
	}
	
	/**
	 * Get the location name in full length.
	 * <p>
	 * For a server location, return the server id if it is loaded from console.
	 * 
	 * @return the location name in full length
	 * 
	 * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getFullName()
	 */
	public String getFullName() {
		// Requires a server whenever the location is marked as coming from the console.
		if (isFromConsole())
			return _server.getId();
		else
			return super.getFullName();
	}
	
	/**
	 * Get the location name in short length.
	 * <p>
	 * For a server location, return the server id if it is loaded from console.
	 * 
	 * @return the location name in short length
	 * 
	 * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getShortName()
	 */
	public String getShortName() {
		if (isFromConsole())
			return _server.getId();
		else
			return super.getShortName();
	}
	
	/**
	 * Return true if the log is loaded from console window.
	 * 
	 * @return if the log is from console window
	 */
	public boolean isFromConsole() {
		return _isConsole;
	}
	
	/**
	 * Return the last token which loads from monitor console
	 * 
	 * @return last token
	 */
	public String getConsoleLastToken() {
		// Null until set; not assigned by the constructors.
		return _lastToken;
	}
	
	/**
	 * Set the last token which loads from monitor console
	 */
	public void setConsoleLastToken(String token) {
		_lastToken = token;
	}
}
