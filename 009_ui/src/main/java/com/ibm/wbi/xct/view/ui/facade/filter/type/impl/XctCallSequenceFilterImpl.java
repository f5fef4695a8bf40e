/*
 * Builds the call sequence tree. The inventory's children are the root computations that contain
 * SCA work, and below them SCA computations nest through their begin markers, while plain
 * computations are flattened into their parents. getSCAComputationVersion asks the inventory for a
 * computation's SCA view, and isIncluded, isResultRetrieve and getDeferredResponses classify
 * computations from it. Result retrieve computations are never shown on their own; their records
 * are appended under the request computation that made the deferred call, and getParent follows
 * the same rule so navigation matches getChildren. The protected constructor lets subclasses
 * supply their own id, name and content filters.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctAllLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.filter.contents.impl.XctServerWarningErrorSysoutLogContentFilterImpl;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class XctCallSequenceFilterImpl extends XctFilterImpl
	{
	// ==================================================
	// Public Constants.
	// ==================================================
	public static final String ID = "soa.test.xct.CallSequenceFilter";

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctCallSequenceFilterImpl()
		{
		// Content filters are added in the order error, warning-and-error, all.
		super(XctCallSequenceFilterImpl.ID, Messages._UI_HT_CallSequenceRecordsLabel);
		// Setup the content filters.
		getContentFilters().add(new XctServerErrorSysoutLogContentFilterImpl(this));
		getContentFilters().add(new XctServerWarningErrorSysoutLogContentFilterImpl(this));
		getContentFilters().add(new XctAllLogContentFilterImpl(this));
		}

	// ==================================================
	// Protected Constructors.
	// ==================================================
	protected XctCallSequenceFilterImpl(String id, String name)
		{
		// Adds no content filters, unlike the public constructor.
		super(id, name);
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
				// Roots with no SCA computation anywhere in them are left out entirely.
				if (hasSCAFirstLevelChildren(root))
					{
					if (isFiltered(root))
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

		if (parent instanceof Computation)
			{
			// The superclass's children are taken, and each nested computation is replaced by its
			// own expanded children, so this part of the result holds only records and markers.
			Computation root = (Computation)parent;
			// Add all the content first.
			Object[] rootChildren = super.getChildren(root);
			for (int index = 0; index < rootChildren.length; index++)
				{
				if (rootChildren[index] instanceof Computation)
					{
					children.addAll(Arrays.asList(getChildren(rootChildren[index])));
					}
				else
					{
					children.add(rootChildren[index]);
					}
				}

			// Do we have a deferred response?
			List<ResultRetrieve> responses = getDeferredResponses(root);
			for (ResultRetrieve response : responses)
				{
				// super.getChildren adds the retrieve computation's contents without the
				// flattening above.
				children.addAll(Arrays.asList(super.getChildren(response.getComputation())));
				}
			return children.toArray();
			}

		// Only a begin marker expands; an end marker or a marker with no parent computation gives
		// an empty array.
		if (parent instanceof Marker)
			{
			Marker marker = (Marker)parent;
			Computation computation = marker.getParent();
			if ((computation != null) && (computation.getBegin() == marker))
				{
				// Our first marker is a Begin marker.  Let's drill in.
	            // Process the child progress.
	            List<Progress> progressList = XctModelUtils.getSafeProgressList(computation);
	            for (Progress progress : progressList)
	                {
	                if (progress instanceof Computation)
	                    {
						Computation child = (Computation)progress;
						// Result retrieves are skipped because their records appear under the
						// request through getDeferredResponses.
						if (isResultRetrieve(child))
							{
							continue;
							}

						// A child that made a deferred request stays a node so its results can be
						// grouped under it; other child computations, including filtered deferred
						// ones, are flattened in place.
						if ((getDeferredResponses(child).size() > 0) && !isFiltered(child))
							{
							children.add(child);
							continue;
							}
						else
							{
							children.addAll(Arrays.asList(getChildren(child)));
							}
	                    }
						else
							{
		                    // A leaf is added only if subFilterProgress keeps it, and the original
		                    // progress object is what gets added.
		                    if (subFilterProgress(progress) != null)
		                        {
								children.add(progress);
		                        }
							}
	                }
				}
			return children.toArray();
			}

		return super.getChildren(parent);
		}

	public boolean hasChildren(Object element)
		{
		if (element == null)
			return false;
		if (element instanceof Inventory)
			{
			// For each root element, descend through its hierarchy
			// until we find an SCA in a linear path in the tree.  If
			// we find an SCA then we return true.
			Inventory root = (Inventory)element;
			for (Computation scaRoot : root.getRootComputations())
				{
				if (hasSCAFirstLevelChildren(scaRoot))
					{
					// Was this element filtered out?
					if (!isFiltered(scaRoot))
						{
						return true;
						}
					}
				}
			return false;
			}

		return super.hasChildren(element);
		}

	/**
	 * A computation is included when it has an SCA version that is not a result retrieve.
	 */
	protected boolean isIncluded(Computation computation)
		{
		if (getSCAComputationVersion(computation) != null)
			{
			if (isResultRetrieve(computation))
				{
				return false;
				}
			return true;
			}
		return false;
		}

	protected boolean isResultRetrieve(Computation computation)
		{
		SCA sca = getSCAComputationVersion(computation);
		if (sca instanceof ResultRetrieve)
			{
			return true;
			}
		return false;
		}

	/**
	 * Returns the result retrieves of a deferred request only when this computation's SCA is the
	 * request's reference invocation or the request has none; Collections.EMPTY_LIST is immutable,
	 * so callers must not add to any result.
	 */
	protected List<ResultRetrieve> getDeferredResponses(Computation computation)
		{
		SCA sca = getSCAComputationVersion(computation);
		if (sca == null)
			{
			return Collections.EMPTY_LIST;
			}

		Call call = sca.getCall();
		if (call instanceof DeferredRequest)
			{
			DeferredRequest request = (DeferredRequest)call;
			ReferenceInvocation invocation = request.getReferenceInvocation();
			if ((invocation != null) && (invocation != sca))
				{
				// We are a request computation so we should not have deferred results.
				return Collections.EMPTY_LIST;
				}
			return request.getResultRetrieves();
			}

		return Collections.EMPTY_LIST;
		}

	protected SCA getSCAComputationVersion(Computation root)
		{
		if (root == null)
			{
			return null;
			}
		// The computation must belong to an inventory, because getInventory's result is used
		// without a check.
		return root.getInventory().getSCA(root);
		}

	// ==================================================
	// Overridden XctFilter Implementation.
	// ==================================================
	public Object getParent(Object element)
		{
		// A result retrieve's parent is the computation of its call's first reference invocation;
		// any other root computation has no parent.
		if (element instanceof Computation)
			{
			Computation computation = (Computation)element;
			SCA sca = getSCAComputationVersion(computation);
			if (sca != null)
				{
				// We have an SCA version.  Are we a ResultRetrieve?
				if (sca instanceof ResultRetrieve)
					{
					// Our parent is the computation in which we make a reference invocation.
					List referenceInvocations = XctModelUtils.getReferenceInvocations(sca.getCall());
					if (referenceInvocations.size() > 0)
						{
						return ((SCA)referenceInvocations.get(0)).getComputation();
						}
					}
				}

			if (XctModelUtils.isRoot(computation))
				{
				return null;
				}
			}

		if (element instanceof Progress)
			{
			Progress progress = (Progress)element;
			Computation parent = progress.getParent();
			// Assumes the progress has a parent computation. A record or nested computation inside
			// a computation with a begin marker goes under that marker, matching how getChildren
			// expands begin markers; markers go to their computation if it is a root or has
			// deferred responses, and otherwise continue upward.
			if ((parent.getBegin() != null) && (parent.getBegin() != element) && (parent.getEnd() != element))
				{
				// For the begin we want to return the begin of root so that we don't descend into it as a Call/Response computation.
				return parent.getBegin();
				}
			if (XctModelUtils.isRoot(parent) || (getDeferredResponses(parent).size() > 0))
				{
				return parent;
				}
			return getParent(parent);
			}

		return super.getParent(element);
		}

	/**
	 * Returns the root itself if included, or else the nearest included computations on each
	 * downward path, without looking inside them; for example, non-SCA A holding SCA B and non-SCA
	 * C, which holds SCA D, which holds SCA E, gives [B, D].
	 */
	protected List<Computation> getSCAFirstLevelChildren(Computation root)
		{
		if (root == null)
			{
			return null;
			}
		List<Computation> childList = new ArrayList<Computation>();
		if (isIncluded(root))
			{
			childList.add(root);
			return childList;
			}
		if (root.getProgress().size() == 0)
			{
			return childList;
			}

		List<Progress> progressList = XctModelUtils.getSafeProgressList(root);
		for (Progress progress : progressList)
			{
			if (progress instanceof Computation)
				{
				Computation child = (Computation)progress;
				if (isIncluded(child))
					{
					childList.add(child);
					continue;
					}
				childList.addAll(getSCAFirstLevelChildren(child));
				}
			}
		return childList;
		}

	/**
	 * Runs the same search as getSCAFirstLevelChildren but stops at the first included computation
	 * found.
	 */
	protected boolean hasSCAFirstLevelChildren(Computation root)
		{
		if (root == null)
			{
			return false;
			}

		List<Computation> childList = new ArrayList<Computation>();
		if (isIncluded(root))
			{
			childList.add(root);
			return true;
			}
		// A computation with no SCA version and no progress has nothing to find.
		if (root.getProgress().size() == 0)
			{
			return false;
			}

		List<Progress> progressList = XctModelUtils.getSafeProgressList(root);
		for (Progress progress : progressList)
			{
			if (progress instanceof Computation)
				{
				Computation child = (Computation)progress;
				if (isIncluded(child))
					{
					return true;
					}
				// It didn't qualify so drill into it.
				if (hasSCAFirstLevelChildren(child))
					{
					return true;
					}
				}
			}
		return false;
		}
	}
