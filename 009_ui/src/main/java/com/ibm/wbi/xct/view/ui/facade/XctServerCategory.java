/*
 * Groups XctServer instances under an id; a registered XctServerCategoryListener receives server
 * added, changed and removed callbacks.
 */
package com.ibm.wbi.xct.view.ui.facade;

import java.util.List;

/**
 * A category for xct servers
 */
public interface XctServerCategory {
	
	public String getId();
	
	public List<XctServer> getServers();

	public void dispose();

	public void addListener(XctServerCategoryListener listener);
	public void removeListener(XctServerCategoryListener listener);
}
