package com.ibm.wbi.xct.view.ui.facade;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * This is the interface for the server
 * 
 */
public interface XctServer
{
	/** state unknown. A base state */
	public static final int STATE_UNKNOWN = 0;
	/** state starting. A base state */
	public static final int STATE_STARTING = 1;
	/** state started. A base state */
	public static final int STATE_STARTED = 2;
	/** state stopping. A base state */
	public static final int STATE_STOPPING = 3;
	/** state stopped. A base state */
	public static final int STATE_STOPPED = 4;
	
	/** state for transaction monitoring on server */
	public static final String XCT_STATE_UNKNOWN = "unknown";
	
	/** state for transaction monitoring on server */
	public static final String XCT_STATE_DISABLED = "disable";
	
	/** state for transaction monitoring on server */
	public static final String XCT_STATE_ENABLED = "enable";

	/** state for transaction monitoring on server */
	public static final String XCT_STATE_ENABLED_WITH_DATA = "enable with data snapshot";

	/**
	 * @return	the server name
	 */
	public String getId();
	
	/**
	 * @return	true if local, false if not
	 */
	public boolean isLocal();
		
	/**
	 * @return	the state of the server
	 */
	public int getServerState();
	
	/**
	 * Add a server listener. This listens for generic server events
	 * 
	 * @param listener	the new listener
	 */
	public void addListener(XctServerListener listener);

	/**
	 * Remove a server listener
	 * 
	 * @param listener	the new listener
	 */
	public void removeListener(XctServerListener listener);
	
	/**
	 * Dispose of the server
	 */
	public void dispose();
	
	/**
	 * @return	the logs location
	 */
	public File getLogsLocation();

	/**
	 * @return	the sysout file
	 */
	public XctLocation getSysoutLocation();

	/**
	 * Get the XCT enabled state
	 * @return	the enabled state. This is
	 * <br>	XCT_STATE_DISABLED
	 * <br> 	XCT_STATE_ENABLED
	 * <br>		XCT_STATE_ENABLED_WITH_DATA
	 */
	public String getXctState();

	/**
	 * Set the XCT enabled state
	 * @param state	the enabled state value. This is
	 * <br>	XCT_STATE_DISABLED
	 * <br> 	XCT_STATE_ENABLED
	 * <br>		XCT_STATE_ENABLED_WITH_DATA
	 */
	public void setXctState(String state);

	/**
	 * Connect to the console log.
	 * @param continueLastToken	true to continue from the last change token, false if not
	 */
	public void connectToConsole(boolean continueLastToken);

	/**
	 * @return	the console file location
	 */
	public XctLocation getConsoleFileLocation();

	/**
	 * Disconnect from the console
	 */
	public void disconnectFromConsole();
	
	/**
	 * Get the last connection token for the log streamer using the console.
	 * @return	the token. Can be null
	 */
	public String getConsoleChangeToken();

	/**
	 * Get the creation time of the token, which is when we hit it the first time
	 * 
	 * @param consoleToken	the token
	 * @return	the time of the creation. If it was invalid, returns -1 
	 */
	public long getConsoleChangeTokenCreationTime(String consoleToken);

	/**
	 * Get the number of times that the token was appended too, which 
	 * is used for display in the view
	 * 
	 * @param consoleToken	the token
	 * @return	the number of times the token has been appended to. If
	 * 			invalid, returns -1
	 */
	public long getConsoleChangeTokenAppendCount(String consoleToken);

	/**
	 * Get the locale for this server. Can be null 
	 * 
	 * @return	the locale
	 */
	public Locale getLocale();

	/**
	 * Get the charset for this server. Can be null 
	 * @return the charset
	 */
	public Charset getCharset();
}
