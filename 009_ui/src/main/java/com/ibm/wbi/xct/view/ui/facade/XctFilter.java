package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.LogMessage;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * This is the interface for a viewer filter 
 * 
 *
 */
public interface XctFilter {

	/**
	 * @return	the id for the filter
	 */
	public String getId();
	
	/**
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element);
	
	/**
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement);
	
	/**
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element);
	
	/**
	 * @return	the name of the filter. Will not be null
	 */
	public String getName();

	/**
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex);
	
	/**
	 * @see ITableLabelProvider#getColumnImage(Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex);
	
	/**
	 * @see ITableColorProvider#getBackground(Object, int)
	 */
	public Color getBackground(Object element, int columnIndex);
	
	/**
	 * @see ITableColorProvider#getForeground(Object, int)
	 */
	public Color getForeground(Object element, int columnIndex);
	
	/**
	 * @return true if the view is a hierarchy, false if not
	 */
	public boolean isHierarchy();
	
	/**
	 * @return	a possibly empty list of the keys that can be 
	 * 			filtered on. For instance, if we are looking for 
	 * 			a call to a method, then they keys could be 
	 * 			"methodName, class", etc.
	 */
	public List<String> getConditionKeys();
	
	/**
	 * @return	a possibly empty list of the additional conditions
	 * 			that this filter filters on. Will <b>NOT</b> be null 
	 */
	public List<XctCondition> getAdditionalConditions();
	
	/**
	 * Dispose of the resources
	 */
	public void disposeResources();

	/**
	 * @return the currently set property map. Will not be null
	 */
	public XctPropertyMap getPropertyMap();
	
	/**
	 * @param map	the new property map. If null, a default one will be set
	 */
	public void setPropertyMap(XctPropertyMap map);
	
	/**
	 * @return	the content filters
	 */
	public List<XctLogContentsFilter> getContentFilters();
	
	/**
	 * The content filter currently in effect. Its shouldInclude decides for each log message
	 * whether that message is shown. Which filter is active is chosen by id through
	 * XctHelper.setActiveContentFilterID, where a null id means no content filter is selected.
	 */
	public XctLogContentsFilter getActiveContentFilter();
	
	/**
	 * @param message	a log message
	 * @return true if it FFDC, false if not
	 */
	public boolean isFFDCLogMessage(LogMessage message);
	
	/**
	 * @param message	a log message
	 * @return true if it WARNING, false if not
	 */
	public boolean isWarningLogMessage(LogMessage message);
	
	/**
	 * @param message	a log message
	 * @return true if it ERROR, false if not
	 */
	public boolean isErrorLogMessage(LogMessage message);
	
	/**
	 * Sets free text typed by the user to narrow the shown entries. XctHelper keeps the same text
	 * through setUserDefinedFilterText, which returns a boolean. This setter returns nothing, so
	 * callers cannot tell from it whether the text took effect.
	 */
	public void setCustomFilterText(String text);

	/**
	 * Clean up the cache
	 * 
	 * @param last	whether the cache is dropped entirely rather than only cleared
	 */
	void cleanupCache(boolean last);
}
