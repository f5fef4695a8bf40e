package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.LogMessage;

/**
 * A filter for the log contents
 */
public interface XctLogContentsFilter {

	/**
	 * @param message	will not be null
	 * @return	true if it should show it, false if not
	 */
	public boolean shouldInclude(LogMessage message);
	
	/** @return	the name of the filter */
	public String getName();
	
	/** @return	true if this filter is active, false if not */
	public boolean isActive();
	
	/**
	 * Set the filter to be active
	 * @param active			the new active value
	 */
	public void setActive(boolean active);
	
	/** @return	the ID of the filter */
	public String getID();
}
