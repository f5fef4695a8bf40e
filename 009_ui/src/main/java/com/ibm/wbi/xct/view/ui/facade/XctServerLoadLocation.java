package com.ibm.wbi.xct.view.ui.facade;

/**
 * A xct load location that loads from a server
 */
public interface XctServerLoadLocation extends XctLoadLocation {

	/**
	 * @return	the server of this source. 
	 */
	public XctServer getServer();
	public boolean isFromConsole();

	/**
	 * Token to resume console streaming from; see XctServer.getConsoleChangeToken.
	 */
	public String getConsoleLastToken();
	public void setConsoleLastToken(String consoleLastToken);
}
