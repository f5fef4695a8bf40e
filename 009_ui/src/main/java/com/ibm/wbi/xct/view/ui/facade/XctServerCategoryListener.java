package com.ibm.wbi.xct.view.ui.facade;

/**
 * This listens for category events 
 */
public interface XctServerCategoryListener {
	/**
	 * A server was added
	 * @param server	the new server
	 */
	public void serverAdded(XctServer server);

	/**
	 * A server was changed
	 * @param server	the new server
	 */
	public void serverChanged(XctServer server);

	/**
	 * A server was removed
	 * @param server	the new server
	 */
	public void serverRemoved(XctServer server);
}
