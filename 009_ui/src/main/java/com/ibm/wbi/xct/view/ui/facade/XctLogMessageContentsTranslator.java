package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.LogMessage;

import java.util.List;

/**
 * An interface for translating a message list
 */
public interface XctLogMessageContentsTranslator {
	/**
	 * Translates the original log message and the raw contents
	 * message into a new list for display in the GUI
	 *  
	 * @param message		the message
	 * @param map			the property map
	 * @param contents		the raw contents
	 * @return	the translated contents
	 */
	public List<String> xlateContents(LogMessage message, XctPropertyMap map, List<String> contents);

}
