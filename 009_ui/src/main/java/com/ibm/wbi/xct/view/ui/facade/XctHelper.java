package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Progress;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Helper interface for the XCT
 */
public interface XctHelper {
	
	/**
	 * @return the load locations. This is an immutable copy. Will not 
	 * 		   be null; 
	 */
	public Stack<XctLoadLocation> getLoadLocations();
	
	/**
	 * Add a load location as the active one. 
	 * This assumes the caller has done the loading 
	 * 
	 * @param loadLocation the new load Location. Will not be null
	 */
	public void addLoadLocation(XctLoadLocation loadLocation);
	
	/**
	 * @return the registered filters. This is an immutable copy. Will not 
	 * 		   be null; 
	 */
	public Collection<XctFilter> getFilters();
	
	/**
	 * Add a xct filter.
	 * 
	 * @param filter the new filter. Will not be null
	 */
	public void addFilter(XctFilter filter);
	
	/**
	 * Load the logs at the passed in location and add it to the model.
	 * If the model is already loaded, this will do nothing, and there 
	 * is indication that it is doing so.
	 * 
	 * @param location		the location to load the logs from
	 * @param monitor 		an optional progress monitor
	 * @throws XctCouldNotLoadException 
	 * 							If it couldn't load the model
	 */
	public void loadBaseXctModel(final XctLoadLocation location, final IProgressMonitor monitor)
		throws XctCouldNotLoadException;
	
	/**
	 * @return	the current location. 
	 * 			Could be null if the XCT has not been loaded yet
	 */
	public XctLoadLocation getCurrentLocation();

	/**
	 * Reload the model. This does <b>not</b> change
	 * the inventory, only the Traces values in the 
	 * Inventory are reloaded. This won't reload from
	 * disk, unless the current location was loaded from Servers
	 * 
	 * @param 	monitor 
	 * 							a progress monitor
	 * @return 	true if we actually even reloaded the model, false if not
	 * @throws XctCouldNotLoadException 
	 * 							if it could not reload the base model
	 */
	public boolean reloadBaseXctModel(final IProgressMonitor monitor) throws XctCouldNotLoadException;

	/**
	 * Clear the currently loaded inventory. This also
	 * clears the model
	 * 
	 * @param monitor		a progress monitor
	 */
	public void clearBaseXctModel(IProgressMonitor monitor) throws XctCouldNotLoadException;
	
	/**
	 * @return	the base XCT model. Can return null
	 */
	public Inventory getBaseXctModel();
	
	/**
	 * Save the current load locations to preferences
	 *
	 */
	public void saveLoadLocations();
	
	/**
	 * Clear the load locations
	 */
	public void clearLoadLocations();
	

	/**
	 * Returns the filter chosen by setCurrentFilter. That method accepts null to mean no filter,
	 * so callers must cope with a null result here. The filter supplies the tree structure, column
	 * text, images, colours and content filters of the view, so switching it changes how the whole
	 * trace is presented. Its property map goes with it, and the helper's getPropertyMap is a
	 * separate accessor.
	 */
	public XctFilter getCurrentFilter();
	
	/**
	 * Set the current filter to be the one with the passed in id.
	 *  
	 * @param id	if null, then no filter is set. Otherwise it will
	 * 				find it, and sets it. This can also be null
	 */
	public void setCurrentFilter(String id);

	/**
	 * Get the active content filter ID
	 * @return	if null, means no filter was selected
	 */
	public String getActiveContentFilterID();

	/**
	 * Set the active content filter. It takes in the 
	 * id, or null for no active filter
	 * @param activeContentFilterID		the filter id, or null
	 */
	public void setActiveContentFilterID(String activeContentFilterID);
	
	/** Get the user defined filter */
	public String getUserDefinedFilterText();
	/** Set the user defined text filter */
	public boolean setUserDefinedFilterText(String text);
	
	/** 
	 * Get the saved progresses. Note that we return a reference
	 * here, so any external changes you make to the list will 
	 * change this as well  
	 * This is <b>not</b> guaranteed to return a stable list
	 * 
	 * @return	the saved progresses. Can be empty, but will not be null
	 */
	public List<Progress> getSavedProgresses();
	
	/**
	 * @return	the currently expanded progresses
	 */
	public LinkedHashMap<Object, List<Progress>> getExpandedMap();
	
	/**
	 * @return	the currently expanded progresses
	 */
	public List<Progress> getExpandedProgresses();
	
	/**
	 * Add a progress to be expanded
	 * @param progress	the new progress
	 */
	public void addExpandedProgress(Progress progress);
	
	/**
	 * REmove a progress tobe expanded
	 * @param progress	the new progress
	 */
	public void removeExpandedProgress(Progress progress);

	/**
	 * @return	the selector
	 */
	public XctSelector getSelector();
	
	/**
	 * @param baseDirectory		the base directory
	 * @param file				the content
	 * @return	a location for it
	 */
	public XctLocation createLocation(File baseDirectory, File file);
			
	/**
	 * Create a load location
	 * 
	 * @param locations		the possible values, will not be null
	 * @param locale		the locale to use. If null then we use what
	 * 						is in XctPlugin.getXctLocale or if empty,
	 * 						than the default locale
	 * @param charset		the charset to use. Can be empty
	 * 						we use what
	 * 						is in XctPlugin.getXctCharset or if empty,
	 * 						than the default charset
	 */
	public XctLoadLocation createLoadLocation(List<XctLocation> locations, Locale locale, Charset charset);
	
	/**
	 * Create a server load location
	 * 
	 * @param server		the server to load from, will not be null
	 * @param locations		the file to load. This can be null
	 * @param useSysoutAndTrace
	 * 						true to load from the trace/sysout
	 * @param locale		the locale to use. If null then we use what
	 * 						is in XctPlugin.getXctLocale or if empty,
	 * 						than the default locale
	 * @param charset		the charset to use. Can be empty
	 * 						we use what
	 * 						is in XctPlugin.getXctCharset or if empty,
	 * 						than the default charset
	 */
	public XctServerLoadLocation createServerLoadLocation(XctServer server, List<XctLocation> locations, boolean useSysoutAndTrace, Locale locale, Charset charset);

	/**
	 * @return	this reports all the available servers that this helper can find
	 */
	public List<XctServerCategory> getAvailableServerCategories();

	/**
	 * @param logMessage	a message
	 * @return	either the dataPart of property dataPart, or the raw contents
	 */
	public String getDataPart(LogMessage logMessage);

	/**
	 * @param serverName	the name of a server
	 * @return the server with the name. returns null if it can't find it
	 */
	public XctServer getServerNamed(String serverName);

	/**
	 * Get all of the servers. This gets <b>all</b> of the servers, regardless
	 * of category
	 * @return all of the servers, this does <b>NOT</b> return null
	 */
	public List<XctServer> getAllServers();
	
	/**
	 * Get all of the local servers. 
	 * @return all of the servers, this does <b>NOT</b> return null
	 */
	public List<XctServer> getLocalServers();

	/**
	 * Dispose of the helper
	 */
	public void dispose();

	/**
	 * Get the property map
	 * @return	the property map
	 */
	public XctPropertyMap getPropertyMap();

	/**
	 * Returns the search object used for find operations over the loaded trace. It keeps state
	 * between calls: scopes added with addScope, the direction, case sensitivity, wrapping and
	 * regex mode all stay until changed. The match details such as getMatchingProgress,
	 * getStartIndex and getEndIndex are only valid after find returned true. Scope values run from
	 * SCOPE_TYPE (0) to SCOPE_FFDC (7). Direction is DIR_FORWARD (0) or DIR_BACKWARD (1).
	 */
	public XctFindTarget getFindTarget();
}
