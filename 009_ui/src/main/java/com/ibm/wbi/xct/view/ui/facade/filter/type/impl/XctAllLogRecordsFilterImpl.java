/*
 * Produces a flat list of log records. getChildren on an inventory walks every root computation
 * depth first and returns each leaf record in order, with each computation's begin and end markers
 * around its contents when markers are included. Leaves pass through subFilterProgress and markers
 * through subFilter, and either is dropped when these return null. hasChildren instead looks for
 * at least one leaf that isFiltered does not exclude. Only the inventory has children, and no
 * element has a parent.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctAllLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerWarningErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.LinkedList;
import java.util.List;

public class XctAllLogRecordsFilterImpl extends XctFilterImpl
	{
	// ==================================================
	// Public Constants.
	// ==================================================
	public static final String ID = "soa.test.xct.LogRecordsFilter";

	// ==================================================
	// Fields.
	// ==================================================
	boolean _includeMarkers = true;

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctAllLogRecordsFilterImpl()
		{
		super(XctAllLogRecordsFilterImpl.ID, Messages._UI_HT_AllLogRecordsLabel);
		// Setup the content filters.
		getContentFilters().add(new XctServerErrorSysoutLogContentFilterImpl(this));
		getContentFilters().add(new XctServerWarningErrorSysoutLogContentFilterImpl(this));
		getContentFilters().add(new XctAllLogContentFilterImpl(this));
		}

	// ==================================================
	// Overridden Methods.
	// ==================================================
	public Object[] getChildren(Object parent)
		{
		List<Object> children = new LinkedList<Object>();
		if (parent instanceof Inventory)
			{
			// For example, root R with begin B, leaf L, child computation C (begin B2, leaf L2,
			// end E2) and end E gives B, L, B2, L2, E2, E, minus whatever the sub-filters drop.
			for (Computation root : ((Inventory)parent).getRootComputations())
				{
				extractLogRecords(root, children);
				}
			return children.toArray();
			}

		// Only an inventory has children; any other element gives an empty array.
		return children.toArray();
		}

    private void extractLogRecords(Computation root, List<Object> children)
        {
        if ((root == null) || (children == null))
            return;

        if (isIncludeMarkers()) 
            {
            // Add the Begin marker.
            LogMessage filtered = subFilter(root.getBegin());
            if (filtered != null)
                {     
                children.add(filtered);
                }
            }

        List<Progress> list = XctModelUtils.getSafeProgressList(root);
        for (Progress progress : list)
            {
            // Nested computations are not listed themselves; only their markers and records are.
            if (progress instanceof Computation)
                {
                // Drill into the children.
                extractLogRecords((Computation)progress, children);
                continue;
                }
            else
                {
                Progress filtered = subFilterProgress(progress);
                if (filtered != null)
                    {
                    children.add(filtered);
                    }
                }
            }

        if (isIncludeMarkers()) 
            {
            // Add the end marker.
            LogMessage filtered = subFilter(root.getEnd());
            if (filtered != null)
                {                                  
                children.add(filtered);
                }
            }
        }
	
    public boolean hasChildren(Object element)
        {
        if (element instanceof Inventory)
            {
            Inventory model = (Inventory)element;
            for (Computation comp : model.getRootComputations())
                {
                if (hasLogRecords(comp))
                    {
                    return true;
                    }
                }
            return false;
            }
        
        return false;
        }

    /**
     * Uses isFiltered rather than the sub-filters that getChildren uses, and counts only leaf
     * records, not markers.
     */
    private boolean hasLogRecords(Computation root)
        {
        if (root == null)
            return false;

        List<Progress> list = XctModelUtils.getSafeProgressList(root);
        for (Progress progress : list)
            {
            // A filtered computation is skipped together with all its descendants.
            if (!isFiltered(progress))
                {
                if (progress instanceof Computation)
                    {
                    if (hasLogRecords((Computation)progress))
                        {                
                        return true;
                        }
                    }
                    else
                        {                
                        // The first unfiltered leaf ends the search.
                        return true;
                        }
                }
            }
        return false;
        }

    public boolean isIncludeMarkers()
        {
        return _includeMarkers;
        }

    public void setIncludeMarkers(boolean includeMarkers)
        {
        _includeMarkers = includeMarkers;
        }

    public boolean isHierarchy()
        {
        return false;
        }

    /**
     * Every listed element is top level in this flat view.
     */
    public Object getParent(Object element)
        {
        return null;
        }
	}
