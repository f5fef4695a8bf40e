package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategory;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerErrorSysoutLogContentFilterImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

/**
 * A helper class of <code>XctHelper</code> which shares filters, locations,
 * server categories and the property map of a main helper.
 * 
 */
public class XctSubHelperImpl extends XctHelperImpl  {
	
	// The main XctHelperImpl. All information will be stored here.
	private XctHelperImpl _mainHelper; 

	/**
	 * Constructor of the helper.
	 * 
	 * @param helper - the main helper.
	 */
	public XctSubHelperImpl(XctHelperImpl helper) {
		// Must run before the filter setters below, since getFilterMap delegates to the main
		// helper and fails while it is null.
		_mainHelper = helper;
		
		// Use the same filter as main helper
		this.setCurrentFilter(_mainHelper.getCurrentFilter().getId());
		this.setActiveContentFilterID(XctServerErrorSysoutLogContentFilterImpl.ID);
		// The sub-helper starts with no user filter text and the server error/sysout content
		// filter, independent of the main helper's settings.
		this.setUserDefinedFilterText("");
	}
	
	protected void loadSavedLocations() {
		// Sub-helper does not need to initialize locations	
	}
	
	public void dispose() {
		super.dispose();
		// Cleared after super.dispose so the shared data is not released through delegation by
		// this sub-helper.
		_mainHelper = null;
	}
	
	
	/**
	 * Get filters which saved in main helper
	 */
	protected synchronized LinkedHashMap<String, XctFilter> getFilterMap() {
		return _mainHelper.getFilterMap();
	}
	
	/**
	 * Get locations which saved in main helper
	 */
	public Stack<XctLoadLocation> getLoadLocations() {
		return _mainHelper.getLoadLocations();
	}
	
	/**
	 * Get available ServerCategories which saved in main helper 
	 */
	public List<XctServerCategory> getAvailableServerCategories() {
		return _mainHelper.getAvailableServerCategories();
	}
	
	/**
	 * Get the XctPropertyMap
	 */
	public XctPropertyMap getPropertyMap() {
		return _mainHelper.getPropertyMap();
	}
}
