package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;

/**
 * This is the XCT selector. As all of the widgets inside the
 * viewers are different, this handles what it all means
 *
 */
public interface XctSelector extends KeyListener, MouseListener, ISelectionChangedListener
{
	/**
	 * @param pageNo	the number of a view page
	 * @return	the objects selected on that page. Can return empty, but will not return null
	 */
	public Object[] getSelectedObjects(int pageNo);
	
	/**
	 * Return <b>all</b> of the selected objects.
	 * @return	all of the selected objects. Can return empty, but will not return null
	 */
	public List<Progress> getAllSelectedObjects();

	/**
	 * Refresh the selections cached per page against these root objects
	 * @param objects	the objects to refresh
	 * @param pageNo		the current page number
	 * @param selection	the selection to refresh in
	 */
	public void refresh(Object[] objects, final int pageNo, ISelection selection);
	
	/**
	 * Dispose of all resources
	 */
	public void dispose();
	
	/**
	 * Tell the selector what the current selection is. Most
	 * implementors will fire an event
	 * 
	 * @param pageNo	the current page number
	 * @param selection		the selection
	 */
	public void update(int pageNo, ISelection selection);
	
	
	/**
	 * Set the viewer section that this selector is associated with
	 * @param section	the object to set
	 */
	public void setViewerSection(XctViewPage section);

	/**
	 * Clean out the cache
	 */
	public void clearCache();
}
