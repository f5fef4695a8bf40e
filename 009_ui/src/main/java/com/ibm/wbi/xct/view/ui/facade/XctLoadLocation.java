package com.ibm.wbi.xct.view.ui.facade;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * This is a xct load location interface. It has two sublocations,
 * the original one where it was saved (this may be different 
 * than what is returned by the methods) and the new one 
 * which is the actual location for the single log/trace/sysout
 */
public interface XctLoadLocation {

	/**
	 * @return the sub locations. This is an immutable copy. Will not 
	 * 		   be null; can be empty, null values will not be included
	 * 		   Will include a single element if there is only one element
	 * 		   in it
	 */
	public List<XctLocation> getLocations();
	
	/**
	 * @return	the full name of this source. 
	 */
	public String getFullName();
	
	/**
	 * @return	the short    name of this source. 
	 */
	public String getShortName();

	/**
	 * @return	the locale for this load location. Can be null 
	 */
	public Locale getLocale();

	/**
	 * @return the charset for this load location. Can be null 
	 */
	public Charset getCharset();
}
