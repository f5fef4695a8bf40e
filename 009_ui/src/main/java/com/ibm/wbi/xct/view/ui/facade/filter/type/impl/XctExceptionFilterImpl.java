/*
 * Produces a flat list of exception records. getChildren on an inventory walks every root
 * computation depth first and collects the ExceptionMessage records that isFiltered does not
 * exclude, and hasChildren runs the same walk but stops at the first such record. A filtered
 * computation hides every exception beneath it. Markers and other records are never listed, and no
 * content filters are installed. Only the inventory has children, and no element has a parent.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionMessage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.LinkedList;
import java.util.List;

public class XctExceptionFilterImpl extends XctFilterImpl
    {
    // ==================================================
    // Public Constants.
    // ==================================================
    public static final String ID = "soa.test.xct.ExceptionFilter";

    // ==================================================
    // Public Constructors.
    // ==================================================
    public XctExceptionFilterImpl()
        {
        // No content filters are added, unlike the call sequence and log record filters.
        super(XctExceptionFilterImpl.ID, Messages._UI_HT_ExceptionRecordsLabel);
        }

    // ==================================================
    // Overridden Methods.
    // ==================================================
    public Object[] getChildren(Object parent)
        {
        List<Object> children = new LinkedList<Object>();
        if (parent instanceof Inventory)
            {
            for (Computation root : ((Inventory)parent).getRootComputations())
                {
                extractExceptionLogRecords(root, children);
                }
            }
        // Non-inventory parents get an empty array.
        return children.toArray();
        }

    private void extractExceptionLogRecords(Computation root, List<Object> children)
        {
        if ((root == null) || (children == null))
            return;

        List<Progress> list = XctModelUtils.getSafeProgressList(root);
        for (Progress progress : list)
            {
            // Is the progress filtered?
            if (isFiltered(progress))
                continue;
            // Nested computations contribute their exceptions in place: a root holding exception
            // X1, then a child computation with X2, then X3 gives X1, X2, X3.
            if (progress instanceof Computation)
                {
                // Drill into the children.
                extractExceptionLogRecords((Computation)progress, children);
                continue;
                }
            else
                {
                if (progress instanceof ExceptionMessage)
                    {
                    children.add(progress);
                    }
                }
            }
        }

    public boolean hasChildren(Object element)
        {
        // Only an inventory can report children, and it does so as soon as any root holds an
        // unfiltered exception.
        if (element instanceof Inventory)
            {
            Inventory model = (Inventory)element;
            for (Computation comp : model.getRootComputations())
                {
                if (hasExceptionLogRecords(comp))
                    {
                    return true;
                    }
                }
            return false;
            }

        return false;
        }

    private boolean hasExceptionLogRecords(Computation root)
        {
        if (root == null)
            return false;

        List<Progress> list = XctModelUtils.getSafeProgressList(root);
        for (Progress progress : list)
            {
            // Is the progress filtered?
            if (isFiltered(progress))
                continue;
            if (progress instanceof Computation)
                {
                // Drill into the children.
                if (hasExceptionLogRecords((Computation)progress))
                    {
                    return true;
                    }
                }
            else if (progress instanceof ExceptionMessage)
                {
                return true;
                }
            }
        return false;
        }

    public boolean isHierarchy()
        {
        return false;
        }

    @Override
    public Object getParent(Object element)
        {
        // Every listed exception is top level in this flat view.
        return null;
        }
    }
