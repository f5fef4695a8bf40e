/*
 * Builds a tree in which root computations with no SCA work are shown as flat log content and SCA
 * root computations are shown as expandable nodes, building on the call sequence filter. At the
 * inventory level each root is either expanded in place through getChildren or kept as a node;
 * deeper levels and SCA detection come from XctCallSequenceFilterImpl. getParent mirrors this
 * layout so a tree can walk back from a log or marker to its visible node. The constructor
 * installs three content filters in a fixed order: error, warning-and-error, then all.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctAllLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerWarningErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class XctAllLogAndSequenceFilterImpl extends XctCallSequenceFilterImpl
	{
	// ==================================================
	// Public Constants.
	// ==================================================
	public static final String ID = "soa.test.xct.AllLogsAndSequenceFilter";

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctAllLogAndSequenceFilterImpl()
		{
		super(XctAllLogAndSequenceFilterImpl.ID, Messages._UI_HT_AllLogs);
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
			for (Computation root : ((Inventory)parent).getRootComputations())
				{
				// A root with no SCA version and no SCA descendants is flattened: its expanded
				// children, produced by this class's getChildren on a computation, replace the
				// root.
				if (!isSCA(root) && !hasSCAFirstLevelChildren(root))
					{
					children.addAll(Arrays.asList(getChildren(root)));
					}
				else
					{
					// SCA roots are hidden when they are result retrieves, whose records appear
					// under the requesting computation, or when isFiltered rejects them.
					if (isResultRetrieve(root) || isFiltered(root))
						{
						continue;
						}
					else
						{
						children.add(root);
						}
					}
				}
			return children.toArray();
			}

		return super.getChildren(parent);
		}

	protected boolean isSCA(Computation comp)
		{
		if (getSCAComputationVersion(comp) != null)
			{
			return true;
			}
		return false;
		}

	// ==================================================
	// Overridden XctFilter Implementation.
	// ==================================================
	public Object getParent(Object element)
		{
		if (element instanceof Progress)
			{
			Progress progress = (Progress)element;
			Computation parent = progress.getParent();
			// For progress directly under a root, a record inside the root goes under the root's
			// begin marker; the root's own begin or end marker goes to the first reference
			// invocation's computation for a result retrieve, to the root for an SCA root or a
			// root with SCA descendants, and otherwise nowhere.
			if (XctModelUtils.isRoot(parent))
				{
				// Return the begin marker if it exists.
				if ((parent.getBegin() != null) && (parent.getBegin() != element) && (parent.getEnd() != element))
					{
					return parent.getBegin();
					}
		
				// Do we have an sca computation version?
				SCA sca = getSCAComputationVersion(parent);
				if (sca == null)
					{
					if ((element instanceof Marker) && hasSCAFirstLevelChildren(parent))
		            	{
						return parent;
		            	}
					// We are not an SCA computation so we have no parent.
					return null;
					}
				else
					{
					// Do we have a reference invocation?
					if (sca instanceof ResultRetrieve)
						{
						// A result retrieve's markers hang under the computation of the first
						// reference invocation of its call; with no invocations they fall through
						// to the root.
						List referenceInvocations = XctModelUtils.getReferenceInvocations(sca.getCall());
						if (referenceInvocations.size() > 0)
							{
							return ((SCA)referenceInvocations.get(0)).getComputation();
							}
						}
					}

				// We have an sca computation version.  Our parent should be our root computation.
				return parent;
				}
			}

		// Progress that is not under a root follows the call sequence rules; if those give nothing
		// for an SCA marker, the loop climbs to the nearest root computation.
		Object parent = super.getParent(element);
		if (parent == null)
	        {
			if (element instanceof SCAMarker)
				{
				Computation sca = ((SCAMarker)element).getParent();
				while (sca != null)
					{
					if (XctModelUtils.isRoot(sca))
						{
						return sca;
						}
					sca = sca.getParent();
					}
				}
	        }

		return parent;
		}
	}
