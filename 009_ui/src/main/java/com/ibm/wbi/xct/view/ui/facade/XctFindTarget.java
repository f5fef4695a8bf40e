package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.Progress;

import java.util.Comparator;

/**
 * The find target API
 */
public interface XctFindTarget {
	
	/** scope search by type */
	public static final int SCOPE_TYPE = 0;
	
	/** scope search by timestamp */
	public static final int SCOPE_TIME = 1;
	
	/** scope search by thread id */
	public static final int SCOPE_THREADID = 2;
	
	/** scope search by xlated content */
	public static final int SCOPE_XLATED_CONTENT = 3;
	
	/** scope search by raw content */
	public static final int SCOPE_RAW_CONTENT = 4;
	
	/** scope search by input data */
	public static final int SCOPE_INPUT_DATA = 5;
	
	/** scope search by output data */
	public static final int SCOPE_OUTPUT_DATA = 6;
	
	/** scope search by FFDC details*/
	public static final int SCOPE_FFDC = 7;
	
	/** Find forward */
	public static final int DIR_FORWARD = 0;

	/** Find backwards */
	public static final int DIR_BACKWARD = 1;
	
	/**
	 * Get the progress that we found the match on, only
	 * valid if find() returned true
	 *  
	 * @return	a progress object
	 */
	public Progress getMatchingProgress();
	
	/**
	 * Get the scope that we found the match on
	 * 
	 * @return	one of the SCOPE values 
	 */
	public int getMatchingScope();
	
	/**
	 * Get the starting index of the match in the string
	 * @return	the index
	 */
	public int getStartIndex();
	
	/**
	 * Get the ending index of the match in the string
	 * @return	the index
	 */
	public int getEndIndex();
	
	/**
	 * The string that matched
	 * @return	the string that matched
	 */
	public String getMatchingString();
	
	
	/**
	 * Add a scope to search in
	 * 
	 * @param scope	one of the SCOPE values above
	 */
	public void addScope(int scope);
	
	/**
	 * Remove a scope to search in
	 * 
	 * @param scope	one of the SCOPE values above
	 */
	public void removeScope(int scope);
	
	/**
	 * Set the search direction
	 * 
	 * @param dir	either one of DIR_FORWARD or DIR_BACKWARD
	 */
	public void setDirection(int dir);
	
	/**
	 * Set to true if you want this to be case sensitive
	 * 
	 * @param caseSensitive	true to be case sensitive, false if not
	 */
	public void setCaseSensitive(boolean caseSensitive);
	
	/**
	 * Wrap search if it's at the end of the trace
	 * 
	 * @param wrap	true to wrap, false if not
	 */
	public void setWrapSearch(boolean wrap);
	
	/**
	 * Whether or not this is regular expression search
	 * 
	 * @param regex	true if you want a regular expression
	 * 				false if not
	 */
	public void setRegex(boolean regex);
	
	/**
	 * Do the search
	 * @param input	the input to be searched
	 * @param searchString	the value used to search
	 * @param selectedProgress	the element to start the search from, or null
	 * @param sortComparator	the progress compartor
	 * @return	true to if found it, false if not
	 */
	public boolean find(Object input, String searchString, Object selectedProgress, Comparator sortComparator);
		
	/**
	 * Whether or not there is scope set in the object
	 * 
	 * @return	true if there is, false if not
	 */
	public boolean hasScope();
	
	/**
	 * Whether or not the scope has the passed in value 
	 * 
	 * @param scopeValue	one of the SCOPE values above
	 * @return	true if there is, false if not
	 */
	public boolean hasScope(int scopeValue);
	
	/**
	 * @return	the search direction
	 */
	public int getDirection();
}
