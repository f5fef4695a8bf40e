package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.bpm.common.trace.Trace;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.facade.XctConstants;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctSelector;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The utility class to maintain all selections, collecting & providing information
 * of selections.
 */
public class XctSelectorImpl implements XctSelector {
	
	private final static Logger LOGGER  = Trace.getLogger(XctConstants.XCT_TRACE_ASPECT);
	
	private XctHelper _helper;
	/**
	 * Selected elements cached per page number, letting a selection span pages of the paged
	 * viewer.
	 */
	private HashMap<Integer,List<Progress>> _selectedMap;
	private Progress _lastSelection;
	private XctViewPage _section;
	
	public XctSelectorImpl(XctHelper helper) {
		_helper = helper;
		_selectedMap = new HashMap<Integer,List<Progress>>();
	}

	public void dispose() {
		_selectedMap.clear();
		_helper = null;
		_section = null;
		_lastSelection = null;
	}
	
	
	/**
	 * Save the current selections in current view page.
	 * 
	 * @param pageNo - the current view page no
	 * @param selection - the current selections in current view page
	 */
	public void update(int pageNo, ISelection selection) {
		Trace.entry(LOGGER);
		try {
			// Empty or unstructured selections leave the cached page untouched rather than
			// clearing it.
			if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
				return;
			
			IStructuredSelection sSel = (IStructuredSelection)selection;
			Iterator<?> iter = sSel.iterator();
			
			Object obj;
			List<Progress> values = new LinkedList<Progress>();
			
			while (iter.hasNext()) {
				obj = iter.next();
				if (obj instanceof Progress) {
					if (Trace.isDebugging(LOGGER))
						Trace.debug(LOGGER, "Cache the selection:", new Object[] {obj}); //$NON-NLS-1$
					
					values.add((Progress) obj);
				}
			}
			
			if (Trace.isDebugging(LOGGER)) 
				Trace.debug(LOGGER, "Cache the selections on page: "+pageNo); //$NON-NLS-1$
			
			// Replaces, not merges, whatever was cached for this page; non-Progress elements are
			// dropped.
			_selectedMap.put(new Integer(pageNo), values);
		} finally {
			Trace.exit(LOGGER);
		}
	}
	
	/**
	 * Get the current selected progress elements in given page.
	 * 
	 * @param pageNo
	 * @return - current selections in given page
	 */
	public Object[] getSelectedObjects(int pageNo) {
		List<Progress> sel = _selectedMap.get(new Integer(pageNo));
		if (sel==null)
			return new Progress[0];
		
		return sel.toArray();
	}
	
	/**
	 * Refresh the selection: Reset the selection in all pages by the current
	 * tree / table in current view page.
	 * 
	 * @param inputs - root objects
	 * @param pageNo - current page no
	 * @param selection - current selection in current page
	 */
	public void refresh(Object[] inputs, int pageNo, ISelection selection) {
		Trace.entry(LOGGER);
		try {
			update(pageNo, selection);
			List<Progress> selections = new ArrayList<Progress>();
			
			for (Collection<Progress> values: _selectedMap.values()) {
				selections.addAll(values);
			}
			
			_selectedMap.clear();
			
			Progress prog;
			
			for (int i=0; i<selections.size(); i++) {
				prog = selections.get(i);
				if (Trace.isDebugging(LOGGER))
					Trace.debug(LOGGER, "Refresh the selection:", new Object[] {prog}); //$NON-NLS-1$
				
				int idx = getIndex(inputs, prog); // The index of current selection
				
				if (Trace.isDebugging(LOGGER))
					Trace.debug(LOGGER, "Index of the selection: "+idx); //$NON-NLS-1$
				
				if (idx>-1) {
					// 100 elements per page
					int pg = idx/XctView.PAGE_SIZE + 1;
					
					if (Trace.isDebugging(LOGGER))
						Trace.debug(LOGGER, "Cache the selection to page: "+pg); //$NON-NLS-1$
					
					List<Progress> vals = _selectedMap.get(new Integer(pg));
					
					if (vals==null) {
						vals = new LinkedList<Progress>();
						_selectedMap.put(new Integer(pg), vals);
					}
					
					vals.add(prog); // Re-cache this selection
				}
			}
		} finally {
			Trace.exit(LOGGER);
		}
	}
	
	public void mouseDoubleClick(MouseEvent event) {
		
	}

	public void mouseDown(MouseEvent event) {
		Trace.entry(LOGGER);
		
		try {
			// If the ctrl key is not pressed, simply reset the selection cache - always select the new one
			if (event.stateMask!=SWT.CTRL && event.button==1) {
				if (Trace.isDebugging(LOGGER)) 
					Trace.debug(LOGGER, "Clear the cache - No CTRL key"); //$NON-NLS-1$
				
				_selectedMap.clear();
			}
			
			// Process Shift-Selection
			if (event.stateMask!=SWT.SHIFT || _lastSelection==null || 
				_lastSelection.getInventory()==null || _section==null) {		
				return;
			}
			
			// Try to get the start index of selection
			Object[] objects = 
				_helper.getCurrentFilter().getChildren(_lastSelection.getInventory());
			
			// Sorted with the view's comparator so indices line up with the order shown on screen.
			Arrays.sort(objects, _section.getViewComparator());
			
			int idx = getIndex(objects, _lastSelection); // The position of selection element
			
			if (Trace.isDebugging(LOGGER))
				Trace.debug(LOGGER, "Index of the start selection: "+idx); //$NON-NLS-1$
			
			if (idx>-1) {
				int cPage = ((Integer)(_section.getViewer().getData("pageNo"))).intValue(); //$NON-NLS-1$
				int startPage = idx/XctView.PAGE_SIZE + 1;
				
				// A range within one page is left to the widget's native selection.
				if (startPage==cPage) {
					if (Trace.isDebugging(LOGGER)) 
						Trace.debug(LOGGER, "Last selection is on the same page, exit!"); //$NON-NLS-1$
					return;
				}
				
				int endIdx = -1;
				if (event.widget instanceof Tree) {
					Tree tree = (Tree)event.widget;
					TreeItem[] items = tree.getSelection();
					
					if (items.length>0) {
						endIdx = getIndex(objects, items[0].getData());
						
						// When the anchor is below the clicked item, the bounds are swapped so the
						// loop below runs upward through ascending indices.
						if (endIdx>-1 && idx>endIdx) {
							// Notice: direction is up
							if (Trace.isDebugging(LOGGER))
								Trace.debug(LOGGER, "Tree: Swap the start/end position"); //$NON-NLS-1$
							
							int temp = idx;
							idx = endIdx;
							endIdx = temp;
						} else {
							// Notice: direction is down
							if (items.length>1) {
								if (Trace.isDebugging(LOGGER))
									Trace.debug(LOGGER, "Tree: Recompute the last index"); //$NON-NLS-1$
								endIdx = getIndex(objects, items[items.length-1].getData());
							}
						}
						if (Trace.isDebugging(LOGGER)) 
							Trace.debug(LOGGER, "Tree: Index of the last selection: "+endIdx); //$NON-NLS-1$
					}
				} else if (event.widget instanceof Table) {
					Table table = (Table)event.widget;
					TableItem[] items = table.getSelection();
					
					if (items.length>0) {
						endIdx = getIndex(objects, items[0].getData());
						
						if (endIdx>-1 && idx>endIdx) {
							// Notice: direction is up
							if (Trace.isDebugging(LOGGER))
								Trace.debug(LOGGER, "Table: Swap the start/end position"); //$NON-NLS-1$
							
							int temp = idx;
							idx = endIdx;
							endIdx = temp;
						} else {
							// Notice: direction is down
							if (items.length>1) {
								if (Trace.isDebugging(LOGGER))
									Trace.debug(LOGGER, "Table: Recompute the last index"); //$NON-NLS-1$
								endIdx = getIndex(objects, items[items.length-1].getData());
							}
						}
						if (Trace.isDebugging(LOGGER)) 
							Trace.debug(LOGGER, "Table: Index of the last selection: "+endIdx); //$NON-NLS-1$
					}
				}
				
				if (endIdx>-1) {
					List<Progress> cSel; // Current Selection
					int targetPage;
					
					// Adds every top-level element from idx to endIdx inclusive to its page's
					// cache, e.g. 95..205 spans pages 1 to 3.
					for (int i=idx; i<=endIdx; i++) {
						targetPage = i/XctView.PAGE_SIZE + 1;
						
						cSel = _selectedMap.get(new Integer(targetPage));
						
						if (cSel==null) {
							cSel = new LinkedList<Progress>();
							_selectedMap.put(new Integer(targetPage), cSel);
						}
						
						if (Trace.isDebugging(LOGGER))
							Trace.debug(LOGGER, "Cache selection:", new Object[] {objects[i], targetPage}); //$NON-NLS-1$
						
						cSel.add((Progress) objects[i]);
					}
					
					Object[] objs = getSelectedObjects(cPage);
					if (Trace.isDebugging(LOGGER))
						Trace.debug(LOGGER, "Reset the viewer selection"); //$NON-NLS-1$
					
					// Re-applies only the current page's share of the range to the viewer.
					_section.getViewer().setSelection(new StructuredSelection(objs), true);
				}
				
			}
		} finally {
			Trace.exit(LOGGER);
		}
	}

	public void mouseUp(MouseEvent event) {
		
	}

	public void keyPressed(KeyEvent event) {
		switch (event.keyCode){
		case SWT.ARROW_DOWN:
		case SWT.ARROW_UP:
			// Plain arrow navigation starts a fresh selection; with Ctrl or Shift alone the cache
			// is kept.
			if (event.stateMask!=SWT.CTRL && event.stateMask!=SWT.SHIFT) {
				_selectedMap.clear();
			}
			break;
		
		case SWT.PAGE_DOWN:
		case SWT.PAGE_UP:
			if (event.stateMask!=SWT.SHIFT) {
				_selectedMap.clear();
			}
			break;
		}
	}

	public void keyReleased(KeyEvent event) {
		
	}

	/**
	 * Implement ISelectionChangedListener: Update the latest selection when the selection changed.
	 * 
	 * @param event - SelectionChangedEvent
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
			return;
		
		IStructuredSelection ss = (IStructuredSelection)selection;
		// Only single-element selections become the Shift-range anchor.
		if (ss.size()==1 && ss.getFirstElement() instanceof Progress) {
			_lastSelection = (Progress)ss.getFirstElement();
		}
	}
	
	/**
	 * Find the position of the top-level ancestor of an element within the given root objects.
	 * 
	 * @param objs - the root objects
	 * @param element - the element in current view page
	 * @return the index of top-level element in respect of the current element, or -1.
	 */
	private int getIndex(Object[] objs, Object element) {
		Object obj = null;
		Object prev = element;
		
		// Climbs through the filter's parents to the top-level ancestor; index is -1 if that root
		// is not among objs.
		while (prev!=null) {
			obj = prev;
			prev = _helper.getCurrentFilter().getParent(obj);
		}
		
		int idx = -1;
		
		if (obj!=null) {			
			List<Object> parents = Arrays.asList(objs);
			idx = parents.indexOf(obj);
		}
		
		return idx;
	}

	public void setViewerSection(XctViewPage section) {
		_section = section;
	}
	
	/**
	 * Get all cached selections from HashMap
	 * 
	 * @return all cached selections
	 */
	public List<Progress> getAllSelectedObjects() {
		List<Progress> objs = new ArrayList<Progress>();
		
		for (Collection<Progress> vals: _selectedMap.values()) {
			objs.addAll(vals);
		}
		
		return objs;
	}
	
	/**
	 * Reset the cached selection. 
	 */
	public void clearCache() {
		_selectedMap.clear();
	}

}
