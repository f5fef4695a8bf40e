/*
 * Supplies the tree structure, column text, icons and colours for a view of trace-log model
 * objects. The tree runs from an Inventory's root computations to each computation's begin and end
 * markers, its progress entries and its log messages. getChildren and hasChildren build the tree
 * and consult isFiltered, which keeps an item when its column-3 text matches the custom filter
 * text or when it still has visible children, so filtering and hasChildren recurse into each
 * other. Log messages in getChildren also pass through subFilter, where any active content filter
 * can drop them. All label, timestamp, thread and level data comes from the XctPropertyMap given
 * to setPropertyMap, which must be set before text, colours or error and warning checks are
 * requested.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.ccl.soa.test.common.ui.internal.OverlayImageDescriptor;
import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionMessage;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.Callback;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.InvocationStyle;
import com.ibm.wbi.xct.model.sca.OneWay;
import com.ibm.wbi.xct.model.sca.PartType;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctCondition;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsFilter;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.impl.XctBpelUtils;
import com.ibm.wbi.xct.view.ui.facade.impl.XctMarkerUtils;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;
import com.ibm.wbi.xct.view.ui.facade.impl.XctWbmUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class XctFilterImpl implements XctFilter {

	/**
	 * Column-3 text of a log message longer than this is cut to its first 200 characters plus
	 * "...", so a 250-character line shows as 203 characters. Only the LogMessage case applies it.
	 */
	private static int MAX_LENGTH = 200;


	/**
	 * Overlay icons keyed by "FFDC", "EXCEPTION" and "WARNING". Each is created once from the
	 * log-message base icon and then reused. This object owns them, and disposeResources frees
	 * them.
	 */
	private HashMap<String, Image> _overlayImages = null;

	/**
	 * Lazily creates the map, so a call after disposeResources has nulled it starts with a fresh,
	 * empty cache.
	 */
	protected HashMap<String, Image> getOverlayImages() {
		if (_overlayImages == null)
			_overlayImages = new HashMap<String, Image>(1);
		return _overlayImages;
	}
	
	/**
	 * Returns a new Image of the base image with the named icon drawn at its top-left. The caller
	 * owns it, so getColumnImage stores it in the overlay cache, which is what later disposes it.
	 */
	private Image createOverlay(Image image, String overlayImage) {
		ImageDescriptor descriptor = XctViewPlugin.getImageDescriptor(overlayImage);
		OverlayImageDescriptor oid = new OverlayImageDescriptor(image);
		oid.addTopLeftImageDescriptor(descriptor);

		return oid.createImage();
	}

	/**
	 * Disposes every cached overlay and drops the map. A later getColumnImage call for a log
	 * message creates the overlays again.
	 */
	public void disposeResources() {		
		if (_overlayImages != null) {
			Iterator iter = _overlayImages.values().iterator();
			while(iter.hasNext()) {
				((Image)iter.next()).dispose();
			}
			_overlayImages.clear();
			_overlayImages = null;
		}
	}



	/**
	 * Message ids listed here are not classed as errors by isErrorLogMessage, even though they end
	 * in "E". The list is empty, so no id is excluded.
	 */
	private static String[] ERROR_MSG_EXCLUSION_LIST = new String[0];

	/**
	 * Lookup built once from labelMapArr by getLabelMap; it is null until the first call.
	 */
	private HashMap labelMap = null;
	
	/**
	 * Rows of {key, label}. InvocationState, InvocationStyle and PartType keys share one map.
	 * getColumnText looks up SCAMarker prefixes by invocation state and other SCA labels by
	 * sca.getType().
	 */
	private static final Object[][] labelMapArr = {
		{InvocationState.preRefInvoke, Messages._UI_HT_StartInvokeLabel},
		{InvocationState.postRefInvoke, Messages._UI_HT_EndInvokeLabel},
		{InvocationState.failedRefInvoke, Messages._UI_HT_FailInvokeLabel},
		{InvocationState.preTargetInvoke, Messages._UI_HT_StartProcessLabel},
		{InvocationState.postTargetInvoke, Messages._UI_HT_EndProcessLabel},
		{InvocationState.failedTargetInvoke, Messages._UI_HT_FailProcessLabel},
		{InvocationState.preImportInvoke, Messages._UI_HT_StartImportLabel},
		{InvocationState.postImportInvoke, Messages._UI_HT_EndImportLabel},
		{InvocationState.failedImportInvoke, Messages._UI_HT_FailImportLabel},
		{InvocationState.preCallback, Messages._UI_HT_StartCallbackLabel},
		{InvocationState.postCallback, Messages._UI_HT_EndCallbackLabel},
		{InvocationState.failedCallback, Messages._UI_HT_FailCallbackLabel},
		{InvocationState.preSubmitCallback, Messages._UI_HT_StartSubmitCallbackLabel},
		{InvocationState.postSubmitCallback, Messages._UI_HT_EndSubmitCallbackLabel},
		{InvocationState.failedSubmitCallback, Messages._UI_HT_FailSubmitCallbackLabel},
		{InvocationState.preSubmitResult, Messages._UI_HT_StartSubmitResultLabel},
		{InvocationState.postSubmitResult, Messages._UI_HT_EndSubmitResultLabel},
		{InvocationState.failedSubmitResult, Messages._UI_HT_FailSubmitResultLabel},
		{InvocationState.preResultRetrieve, Messages._UI_HT_StartResultRetrieveLabel},
		{InvocationState.postResultRetrieve, Messages._UI_HT_EndResultRetrieveLabel},
		{InvocationState.failedResultRetrieve, Messages._UI_HT_FailResultRetrieveLabel},
		
		{InvocationStyle.Call, Messages._UI_HT_InvokeLabel},
		{InvocationStyle.Callback, Messages._UI_HT_InvokeCallbackLabel},
		{InvocationStyle.DeferredResponse, Messages._UI_HT_InvokeDeferredRequestLabel},
		{InvocationStyle.OneWay, Messages._UI_HT_InvokeAysncOneWayLabel},

		{PartType.CallbackInvocation, Messages._UI_HT_CallbackLabel},
		{PartType.CallbackSubmit, Messages._UI_HT_SubmitCallbackLabel},
		{PartType.ImportInvocation, Messages._UI_HT_ImportLabel},
		{PartType.ResultRetrieve, Messages._UI_HT_ResultRetrieveLabel},
		{PartType.ResultSubmit, Messages._UI_HT_SubmitResultLabel},
		{PartType.TargetInvocation, Messages._UI_HT_ProcessLabel}

	};		
	
	/**
	 * Each row's first entry becomes a key and its second the label; a repeated key would keep the
	 * later row. A key missing from the table gives null, which getColumnText then concatenates as
	 * the text "null".
	 */
	public HashMap getLabelMap() {
		if (labelMap == null){

			labelMap = new HashMap();
			for (int i=0; i<labelMapArr.length;i++){
				labelMap.put(labelMapArr[i][0],labelMapArr[i][1]);
			}
		}
		return labelMap;
	}

	private String _id;

	private String _name;

	public XctFilterImpl(String id, String name) {
		_id = id;
		_name = name;
	}

	/**
	 * Parent lookup is delegated entirely to XctModelUtils.findParent.
	 */
	public Object getParent(Object item) {
		return XctModelUtils.findParent(item);
	}

	/**
	 * Only Inventory, Computation and Marker items have children; any other item, and null, yields
	 * an empty array.
	 */
	public Object[] getChildren(Object item) {
		if (item == null)
			return new Object[0];

		List children = new LinkedList();

		// Roots for which isFiltered is true are left out, so an Inventory shows only roots whose
		// subtree still has a match.
		if (item instanceof Inventory) {
			Iterator comps = ((Inventory)item).getRootComputations().iterator();
			while(comps.hasNext()) {
				Computation comp = (Computation)comps.next();
				if (!isFiltered(comp))
					children.add(comp);
			}
		} else if (item instanceof Computation){
			Computation comp = (Computation)item;

			// When the begin marker survives subFilter, the computation's children are just that
			// marker and the end marker. The progress entries then appear beneath the begin
			// marker, through the Marker case below.
			LogMessage start = subFilter(comp.getBegin());
			if (start != null) {
				children.add(start);
				LogMessage last = subFilter(comp.getEnd());
				if (last != null) { 
					children.add(last);
				}				
			} else {				
				// With no visible begin marker, the filtered progress entries hang directly under
				// the computation, so they are not lost from the tree.
				List progresses = XctModelUtils.getSafeProgressList(comp);
				progresses = subFilterProgresses(progresses);
				children.addAll(progresses);								
			}
		} else if (item instanceof Marker) {
			
			Marker start = (Marker)item;
			Computation comp = start.getParent();
			
			if (comp == null)
				return new Object[0];

			// Only a computation's own begin marker is expanded. End markers and all other markers
			// are leaves.
			if (comp.getBegin() != start) {
				return new Object[0];
			}


			List progresses = XctModelUtils.getSafeProgressList(comp);
			progresses = subFilterProgresses(progresses);
			children.addAll(progresses);

		}


		return children.toArray();

	}
	
	/**
	 * Holds the hasChildren result for each begin marker. It exists only while custom filter text
	 * is set and is emptied by cleanupCache.
	 */
	private HashMap<Marker, Boolean> _cache = null;

	/**
	 * Mirrors getChildren but tests visibility with isFiltered alone; the content filters used by
	 * subFilter are not consulted here.
	 */
	public boolean hasChildren(Object item) {

		if (item == null)
			return false;

		if (item instanceof Inventory) {
			Collection roots = ((Inventory)item).getRootComputations();
			// isFiltered on the whole collection is false as soon as one root matches or has
			// visible children, so a single surviving root makes the Inventory expandable.
			if (roots != null && roots.size() > 0) {
				// Root must be shown
				return !isFiltered(roots);
			} else {
				return false;
			}
		} else if (item instanceof Computation) {

			Computation comp = (Computation) item;

			// Structure: begin + progr + end.
			// Indivs. of them can be filtered according to the settings

			// Vertical filter: return whether remaining components are present
			{
				// Begin, progress and end are checked in that order, and the first visible part
				// answers true.
				Marker begin = comp.getBegin();
				if (begin != null && !isFiltered(begin)) {
					return true;
				}				
				List progresses = comp.getProgress();
				if (progresses != null && progresses.size() > 0 && !isFiltered(progresses)) {
					return true;
				}				
				Marker end = comp.getEnd();				
				if (end != null && !isFiltered(end)) {
					return true;
				}				
				return false;
			}

		} else if (item instanceof Marker) {

			Marker start = (Marker)item;
			Computation comp = start.getParent();

			if (comp == null)
				return false;

			// Matches getChildren: a marker other than its computation's begin marker never has
			// children.
			if (comp.getBegin() != start) {
				return false;
			}

			{
				// In order to speed up for patological cases
				// cache values

				if (_cache != null && _cache.containsKey(start)) {
					// A hit skips the recursive check. isFiltered calls hasChildren on every
					// progress entry, and each of those can recurse further, so without the cache
					// deep traces repeat the same work many times.
					return _cache.get(start);
				}

				// True only when at least one progress entry matches the filter text or has
				// visible children of its own.
				boolean result = (comp.getProgress() != null && comp.getProgress().size() > 0 && !isFiltered(comp.getProgress()));

				if (_cache != null) {
					_cache.put(start, result);
				}

				return result;
			}
		}

		return false;

	}

	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Only column 0 gets an icon. SCA is tested before SCAMarker, and SCAMarker before the general
	 * Marker case, so the first matching branch decides the icon.
	 */
	public Image getColumnImage(Object object, int columnIndex) {
		Image ret = null;
		Image overlayImage = null;

		boolean isFFDC = false;
		boolean isException = false;
		boolean isWarning = false;

		if(columnIndex == 0){
			if (object instanceof SCA) {
				ret = XctViewPlugin.getImage("obj16/xc_invoke_obj.gif"); //$NON-NLS-1$
			} else if ((object instanceof Inventory) || (object instanceof Computation)){
				ret = XctViewPlugin.getImage("obj16/xc_callSequence_obj.gif"); //$NON-NLS-1$
			}

			else if (object instanceof SCAMarker) {
				// States are grouped as pre-, post- or failed-steps, mapping to the begin, end or
				// error icon. A state in none of the groups leaves the icon null.
				InvocationState state = ((SCAMarker)object).getInvocationState();
				if (InvocationState.preRefInvoke.equals(state) || InvocationState.preTargetInvoke.equals(state) || InvocationState.preImportInvoke.equals(state) || 
						InvocationState.preCallback.equals(state) || InvocationState.preSubmitCallback.equals(state) || InvocationState.preSubmitResult.equals(state) || InvocationState.preResultRetrieve.equals(state)) {
					ret = XctViewPlugin.getImage("obj16/xc_markerBegin_obj.gif"); //$NON-NLS-1$
				} else if (InvocationState.postRefInvoke.equals(state) || InvocationState.postTargetInvoke.equals(state) || InvocationState.postImportInvoke.equals(state) || 
						InvocationState.postCallback.equals(state) || InvocationState.postSubmitCallback.equals(state) || InvocationState.postSubmitResult.equals(state) || InvocationState.postResultRetrieve.equals(state)) {
					ret = XctViewPlugin.getImage("obj16/xc_markerEnd_obj.gif"); //$NON-NLS-1$
				} else if (InvocationState.failedRefInvoke.equals(state) || InvocationState.failedTargetInvoke.equals(state) || InvocationState.failedImportInvoke.equals(state) ||
						InvocationState.failedCallback.equals(state) || InvocationState.failedSubmitCallback.equals(state) || InvocationState.failedSubmitResult.equals(state) || InvocationState.failedResultRetrieve.equals(state)) {
					ret = XctViewPlugin.getImage("obj16/xc_eventErr_obj.gif"); //$NON-NLS-1$
				} 
			} else if (object instanceof Marker) {
				// BPEL checks run before the generic marker checks. State markers reuse the begin
				// icon, and a marker matching no test gets no icon.
				if(XctBpelUtils.isBPELStartMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerBegin_obj.gif"); //$NON-NLS-1$
				else if(XctBpelUtils.isBPELEndMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerEnd_obj.gif"); //$NON-NLS-1$
				else if(XctBpelUtils.isBPELStateMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerBegin_obj.gif"); //$NON-NLS-1$
				else if(XctMarkerUtils.isStartMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerBegin_obj.gif"); //$NON-NLS-1$
				else if(XctMarkerUtils.isEndMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerEnd_obj.gif"); //$NON-NLS-1$
				else if(XctMarkerUtils.isStateMarker((Marker)object))
					ret = XctViewPlugin.getImage("obj16/xc_markerBegin_obj.gif"); //$NON-NLS-1$
			} else if(object instanceof LogMessage) {

				// FFDC is tested before error and error before warning, so a message meeting
				// several tests gets only the first overlay. Each overlay is built from this same
				// base icon on first use and then cached under its key.
				LogMessage message = (LogMessage) object;
				ret = XctViewPlugin.getImage("obj16/xc_logMessage_obj.gif"); //$NON-NLS-1$

				if(isFFDCLogMessage(message)) {
					isFFDC = true;
					overlayImage = getOverlayImages().get("FFDC"); //$NON-NLS-1$
					if(overlayImage == null) {
						overlayImage = createOverlay(ret, "ovr16/error_ovr.gif"); //$NON-NLS-1$
						getOverlayImages().put("FFDC", overlayImage); //$NON-NLS-1$
					}
				} else if(isErrorLogMessage(message)) {
					isException = true;
					overlayImage = getOverlayImages().get("EXCEPTION");//$NON-NLS-1$
					if(overlayImage == null) {
						overlayImage = createOverlay(ret, "ovr16/error_ovr.gif"); //$NON-NLS-1$
						getOverlayImages().put("EXCEPTION", overlayImage); //$NON-NLS-1$
					}
				} else if(isWarningLogMessage(message)) {
					isWarning = true;
					overlayImage = getOverlayImages().get("WARNING"); //$NON-NLS-1$
					if(overlayImage == null) {
						overlayImage = createOverlay(ret, "ovr16/warn_ovr.gif"); //$NON-NLS-1$
						getOverlayImages().put("WARNING", overlayImage); //$NON-NLS-1$
					}
				}

			}
		}

		// When a flag is set, the cached overlay replaces the plain icon. For example, an
		// FFDCMessage sets isFFDC and returns the "FFDC" overlay. A message with no flag keeps the
		// base log icon.
		if (ret != null){
			if (isException) {
				ret = overlayImage;
			}
			else if (isFFDC) {
				ret = overlayImage;
			} else if (isWarning) {
				ret = overlayImage;
			}
		}

		return ret;
	}

	/**
	 * Columns are 0 for the label, 1 for the timestamp, 2 for the thread id and 3 for the content
	 * (markers and log messages only). Any unhandled type or column yields "".
	 */
	public String getColumnText(Object object, int columnIndex) {
		String result = ""; //$NON-NLS-1$
		if(object instanceof SCA) {
			SCA sca = (SCA)object;


			Call call = sca.getCall();
			String callString = ""; //$NON-NLS-1$

			// The call label is fetched only when a Call is attached; otherwise it stays "" before
			// decoration.
			if (call != null)
				callString = getPropertyMap().getCallLabel(sca);

			if (object instanceof ReferenceInvocation) {
				if(columnIndex == 0){
					String invokeLabel = ""; //$NON-NLS-1$
					String callerString = ""; //$NON-NLS-1$
					if (call != null) {

						// The prefix follows the call's runtime class. Callback wins over OneWay
						// and DeferredRequest, and any other Call gets the plain invoke label. A
						// caller's label is placed in front of the call label before both are
						// decorated together.
						if (call instanceof Callback) {
							invokeLabel = Messages._UI_HT_InvokeCallbackLabel;
						} else if (call instanceof OneWay) {
							invokeLabel = Messages._UI_HT_InvokeAysncOneWayLabel;
						} else if (call instanceof DeferredRequest) {
							invokeLabel = Messages._UI_HT_InvokeDeferredRequestLabel;
						} else {
							invokeLabel = Messages._UI_HT_InvokeLabel;
						}

						Call caller = call.getCaller();
						if (caller != null){
							callerString = getPropertyMap().getCallerLabel(caller);
						}
					}

					result = invokeLabel + XctModelUtils.decorateCallString(callerString + callString);

				}
				else if(columnIndex == 1){
					SCAMarker marker = sca.getBegin();
					if (marker != null)
						result = getPropertyMap().getTimestampText(marker);
				}
				else if(columnIndex == 2){
					SCAMarker marker = sca.getBegin();
					if (marker != null)
						result = getPropertyMap().getThreadId(marker);
				}
			} else {

				switch (columnIndex) {
				case 0: {
					// Other SCA parts take their prefix from the label map by part type. An
					// unmapped type gives the prefix "null".
					result = (String)getLabelMap().get(sca.getType()) + XctModelUtils.decorateCallString(callString);
					break;
				}
				case 1: {
					SCAMarker marker = sca.getBegin();
					if (marker != null)
						result = getPropertyMap().getTimestampText(marker);
					break;
				}
				case 2: {
					SCAMarker marker = sca.getBegin();
					if (marker != null)
						result = getPropertyMap().getThreadId(marker);
					break;
				}
				}

			}

		} else if(object instanceof Computation) {
			Computation computation = (Computation)object;
			switch (columnIndex) {
			case 0: {
				String callString = ""; //$NON-NLS-1$

				// Uses the computation's own SCA, or else the first direct progress entry that is
				// a Computation with an SCA. Only one level is searched, and with no SCA the label
				// is the bare call-sequence text.
				SCA sca = XctModelUtils.getSCA(computation);
				if (sca == null){
					List progresses = XctModelUtils.getSafeProgressList(computation);
					for (Iterator i = progresses.iterator(); i.hasNext();){
						Object progr = i.next();
						if (progr instanceof Computation){
							Computation c = (Computation)progr;
							sca = XctModelUtils.getSCA(c);
							if (sca != null)
								break;
						}
					}
				}

				if (sca != null){
					callString = XctModelUtils.decorateCallString(getPropertyMap().getCallLabel(sca));
				}
				result =  Messages._UI_HT_CallSequenceLabel + callString;

				break;
			}
			case 1: {
				result = getPropertyMap().getTimestampText(computation);
				break;
			}
			case 2: {
				result = getPropertyMap().getThreadId(computation);
				break;
			}
			}
		} else if(object instanceof Marker) {

			Marker marker = (Marker)object;

			switch (columnIndex) {
			case 0: {

				if (marker instanceof SCAMarker) {
					SCAMarker scaMarker = (SCAMarker)object;

					// The prefix comes from the label map by invocation state. The break skips the
					// BPEL, monitor and generic checks below.
					InvocationState state = getPropertyMap().getInvocationState(scaMarker);
					String prefix = (String)getLabelMap().get(state);

					String callString = getPropertyMap().getCallLabel(scaMarker);
					callString = XctModelUtils.decorateCallString(callString);

					result = prefix + callString;
					break;
				}

				// The first matching test wins: BPEL start, end or state, then monitor start, end
				// or state, then generic start, end or state. A marker matching none keeps "".
				if(XctBpelUtils.isBPELStartMarker(marker)){
					String processName = XctBpelUtils.getBPELProcessNameFromMarker(marker);
					result = Messages._UI_HT_StartBPELProcessLabel;
					if(processName != null) {
						result += " (" + processName + ")";					 //$NON-NLS-1$ //$NON-NLS-2$
					}
				} 
				else if(XctBpelUtils.isBPELEndMarker(marker)){
					String processName = XctBpelUtils.getBPELProcessNameFromMarker(marker);
					result = Messages._UI_HT_EndBPELProcessLabel;
					if(processName != null) {
						result += " (" + processName + ")";					 //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else if(XctBpelUtils.isBPELStateMarker(marker)) {
					String processName = XctBpelUtils.getBPELProcessNameFromMarker(marker);
					result = Messages._UI_HT_InBusinessProcessLabel;
					if(processName != null) {
						result += " (" + processName + ")";					 //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				else if(XctWbmUtils.isWBMStartMarker(marker)){
					// The label is "componentName:componentMethod", with extra marker info added
					// in braces when it is not blank. If no process info is found, the text stays
					// "".
					XctWbmUtils.WBMProcessInfo pinfo = XctWbmUtils.getWBMProcessInfoFromMarker(marker);
					if (pinfo != null) {
						String label = pinfo.componentName + ":" + pinfo.componentMethod;
						result = Messages._UI_HT_StarMonitorLabel + XctModelUtils.decorateCallString(label);
						String suffix  = XctWbmUtils.getWBMExtraInfoFromMarker(marker);
						if (suffix != null && suffix.trim().length() > 0)
							result += " {" + suffix + "}"; //$NON-NLS-1$ //$NON-NLS-2$
					}


				}
				else if(XctWbmUtils.isWBMEndMarker(marker)){

					XctWbmUtils.WBMProcessInfo pinfo = XctWbmUtils.getWBMProcessInfoFromMarker(marker);
					if (pinfo != null) {
						String label = pinfo.componentName + ":" + pinfo.componentMethod;
						result = Messages._UI_HT_EndMonitorLabel + XctModelUtils.decorateCallString(label);
						// Unlike the start marker, the end marker's suffix comes from
						// getExtraNonWBMAnnotations.
						String suffix = XctWbmUtils.getExtraNonWBMAnnotations(marker);
						if (suffix != null && suffix.trim().length() > 0)
							result += " {" + suffix + "}"; //$NON-NLS-1$ //$NON-NLS-2$

					}
				}
				else if(XctWbmUtils.isWBMStateMarker(marker)){

					String suffix = XctMarkerUtils.getNestedAnnotationsAsString(marker.getAnnotations());
					if (suffix != null && suffix.trim().length() > 0) {
						// Nested annotations fill the state template. Blank annotations are passed
						// as "" so the template is still formatted.
						result = XctViewPlugin.getResource(Messages._UI_HT_MonitorStateLabel, new String[] { suffix });
					}
					else
						result = XctViewPlugin.getResource(Messages._UI_HT_MonitorStateLabel, new String[] { "" });
				}
				else if(XctMarkerUtils.isStartMarker(marker)) {
					String markerType = XctMarkerUtils.getMarkerType(marker);

					// A marker without a type is shown with the unknown label, not with null.
					if(markerType == null) {
						markerType = Messages._UI_HT_UnknownLabel;
					}
					result = XctViewPlugin.getResource(Messages._UI_HT_StartGenericProcessLabel, new String[] { markerType });
				} else if(XctMarkerUtils.isEndMarker(marker)) {
					String markerType = XctMarkerUtils.getMarkerType(marker);

					if(markerType == null) {
						markerType = Messages._UI_HT_UnknownLabel;
					}
					result = XctViewPlugin.getResource(Messages._UI_HT_EndGenericProcessLabel, new String[] { markerType });
				} else if(XctMarkerUtils.isStateMarker(marker)) {
					// invocation state for non-WBE marker
					String name = XctMarkerUtils.getAnnotationsAsString(marker.getAnnotations());
					result = XctViewPlugin.getResource(Messages._UI_HT_InGenericProcessLabel, new String[] { name });
				}
				break;
			}
			case 1: {
				result = getPropertyMap().getTimestampText(marker);
				break;
			}
			case 2: {
				result = getPropertyMap().getThreadId(marker);
				break;
			}
			case 3: {
				// Translated contents are preferred. If they are null or empty, the first raw
				// trace line is used with everything up to and including the thread id removed,
				// then trimmed. For example, with thread id "0000002a", "[ts] 0000002a Foo ran"
				// becomes "Foo ran".
				List lines = getPropertyMap().getXlatedContents(marker);
				if (lines != null && lines.size() > 0){
					result = (String)lines.get(0);
				} else {
					lines = getPropertyMap().getTraceLines(marker);
					String line = ""; //$NON-NLS-1$
					if (lines != null && lines.size() > 0){
						line = (String)lines.get(0);
					}
					String tid = getPropertyMap().getThreadId(marker);
					int offset = line.indexOf(tid);
					if (offset > -1) {
						int start = offset + tid.length();
						line = line.substring(start);
					}
					result = line.trim();
				}
				break;
			}
			}
		} else if(object instanceof LogMessage) {
			LogMessage logMessage = (LogMessage)object;
			switch (columnIndex) {
			case 0: {
				// ExceptionMessage is tested before FFDCMessage, so a message that is both gets
				// the exception label.
				if (logMessage instanceof ExceptionMessage){
					result = Messages._UI_HT_ExceptionLabel;
					break;
				} else if(logMessage instanceof FFDCMessage) {
					result = Messages._UI_HT_FFDCLabel;
					break;
				}

				result = Messages._UI_HT_LogMessageLabel;
				break;
			}
			case 1: {
				result = getPropertyMap().getTimestampText(logMessage);
				break;
			}
			case 2: {
				result = getPropertyMap().getThreadId(logMessage);
				break;
			}
			case 3: {
				List lines = getPropertyMap().getXlatedContents(logMessage);
				// A non-null translated list is used even when empty, giving "". Only a null list
				// falls back to the raw trace line, which is then cut after the thread id as for
				// markers.
				if (lines != null){
					if (lines.size() > 0){
						result = (String)lines.get(0);
					} else{
						result = ""; //$NON-NLS-1$
					}
				} else {
					lines = getPropertyMap().getTraceLines(logMessage);
					if (lines != null && lines.size() > 0){
						String line = (String)lines.get(0);
						String threadPattern = getPropertyMap().getThreadId(logMessage);
						int offset = line.indexOf(threadPattern);
						if (offset > -1) {
							int start = offset + threadPattern.length();
							line = line.substring(start);
						}
						result = line.trim();
					}
					else
						result = ""; //$NON-NLS-1$
				}

				// Only log-message content is truncated. For example, 300 characters become the
				// first 200 plus "...".
				if(result.length() > MAX_LENGTH) {
					result = result.substring(0, MAX_LENGTH) + "..."; //$NON-NLS-1$
				}
				break;
			}
			}
		} else if(object instanceof String) {
			// Plain String rows show the string itself in column 0 and "" in every other column.
			String column = (String)object;
			switch (columnIndex) {
			case 0: {
				result = column;
				break;
			}
			}
		}

		return result;
	}

	/**
	 * Column 0, the icon column, is never coloured. SCAMarker is tested first, and FFDC before the
	 * general LogMessage checks; errors are then tested before warnings. These are system colours
	 * from the Display, so they are not disposed here.
	 */
	public Color getForeground(Object object, int columnIndex) {
		Display display = Display.getDefault();
		if(columnIndex > 0){ // no color for icon column
			if (object instanceof SCAMarker){
				return display.getSystemColor(SWT.COLOR_BLUE);
			}
			else if(object instanceof FFDCMessage) {
				return display.getSystemColor(SWT.COLOR_DARK_RED);
			} else if(object instanceof LogMessage) {
				LogMessage message = (LogMessage) object;
				if(isErrorLogMessage(message)) {
					return display.getSystemColor(SWT.COLOR_RED);
				} else if(isWarningLogMessage(message)) {
					return display.getSystemColor(SWT.COLOR_DARK_MAGENTA);
				} else {
					return display.getSystemColor(SWT.COLOR_DARK_GREEN);
				}
			}
		}

		return null;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	private String _filterText = ""; //$NON-NLS-1$

	/**
	 * Non-empty text starts a fresh hasChildren cache, dropping any earlier results computed under
	 * the old text. Null or empty text turns off both filtering and caching.
	 */
	public void setCustomFilterText(String text) {
		_filterText = text;

		if (_filterText != null && !_filterText.isEmpty())
			_cache = new HashMap<Marker, Boolean>();
		else
			_cache = null;
	}

	/**
	 * null counts as not filtered. Any other object is checked as a one-element collection.
	 */
	protected boolean isFiltered(Object obj) {

		if (obj == null)
			return false;		
		
		Collection objList = Collections.singleton(obj);
		return isFiltered(objList);
	}

	/**
	 * Returns false (keep) at the first element whose column-3 text matches or that still has
	 * children. It returns true only when every element fails both tests. Computations and
	 * Inventories have no column-3 text, so they stay visible only through their descendants.
	 */
	protected boolean isFiltered(Collection objList) {

		if (objList == null || objList.size() == 0)
			return false;

		if (_filterText != null && !_filterText.isEmpty()) {

			Iterator iterator = objList.iterator();
			while(iterator.hasNext()) {
				Object obj = iterator.next();

				String text = this.getColumnText(obj, 3);
				boolean match = matches(text);

				// If has any children visible, still show marker
				if (match || this.hasChildren(obj))
					return false; //Not Filtered
			}
			// No match anywhere => FILTERED
			return true;

		} else {
			// no filter
			return false;
		}

	}

	/**
	 * With "*", the trimmed pieces between stars must occur in order, each searched after the
	 * previous match, and neither end is anchored. For example, "foo*bar" matches "xfooybarz" but
	 * not "barfoo". A filter made only of stars matches any non-null text. Without "*", it is a
	 * plain case-sensitive substring test.
	 */
	private boolean matches(String target) {

		if (target == null)
			return false;

		if (_filterText.indexOf("*") > -1) {
			// General filter
			String trg = target;
			StringTokenizer st = new StringTokenizer(_filterText, "*");

			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				if (token.isEmpty()) {
					// Sequence of **, jump over
					continue;
				}
				int idx = trg.indexOf(token);
				if (idx == -1)
					return false;

				// Cuts the target past the token just found, so the next token must appear later
				// in the text.
				trg = trg.substring(idx + token.length());

			}
			// no more tokens
			return true;
		} else {
			// Simple substring
			if (target.indexOf(_filterText) > -1) {
				return true;
			}
			return false;
		}
	}

	public boolean isHierarchy() {
		return true;
	}

	/**
	 * Writes the visible tree to standard output, indenting each level by two more spaces. It goes
	 * through hasChildren and getChildren, so it shows the tree with the current filters applied.
	 */
	public void print(Object obj, String prefix) {
		System.out.println(prefix + "NODE = " + obj);
		if (hasChildren(obj)) {
			System.out.println(prefix + "CHILDREN:");
			Object[] children = getChildren(obj);
			for (Object o : children)
				print(o, prefix + "  ");
		}
	}



	/**
	 * Empties the hasChildren cache. With last set it also drops the map, so caching stays off
	 * until setCustomFilterText is given text again.
	 */
	public void cleanupCache(boolean last) {
		if (_cache != null)
			_cache.clear();
		if (last)
			_cache = null;		
	}

	/**
	 * No extra conditions: both this method and getConditionKeys return immutable empty lists.
	 */
	public List<XctCondition> getAdditionalConditions() {

		return Collections.emptyList();

	}


	public List<String> getConditionKeys()
	{
		return Collections.emptyList();
	}

	/**
	 * Used by getColumnText, getForeground and the error and warning checks, which all call
	 * methods on it without a null test, so it must be set first.
	 */
	private XctPropertyMap _map;

	public void setPropertyMap(XctPropertyMap map) {

		_map = map;

	}

	public XctPropertyMap getPropertyMap() {

		return _map;

	}


	/**
	 * The live list is returned, so filters callers add or remove take effect in the next
	 * subFilter call.
	 */
	private List<XctLogContentsFilter> _logMessageFilters = new LinkedList<XctLogContentsFilter>();

	public List<XctLogContentsFilter> getContentFilters() {
		return _logMessageFilters;
	}

	/**
	 * null gives null. With no content filters registered, the message is returned at once and the
	 * text filter is not applied here. Otherwise, any active filter that rejects the message drops
	 * it, inactive filters are ignored, and the text filter is applied last.
	 */
	protected LogMessage subFilter(LogMessage logMessage){

		if (logMessage == null)
			return null;

		if (_logMessageFilters.size() == 0)
			return logMessage;

		for(XctLogContentsFilter filter : _logMessageFilters) {
			if (filter.isActive() && !filter.shouldInclude(logMessage)) {
				return null;
			}
		}

		if (isFiltered(logMessage))
			return null;

		return logMessage;

	}

	/**
	 * null gives null, and an empty list is returned as the same instance. Otherwise a new list
	 * holds only the messages that subFilter kept, in their original order.
	 */
	protected List<LogMessage> subFilterList(List<LogMessage> list){

		if (list == null)
			return null;

		if (list.size() == 0)
			return list;

		List<LogMessage> newlist = new LinkedList<LogMessage>();
		Iterator<LogMessage> iter = list.iterator();
		while(iter.hasNext()) {
			LogMessage msg = iter.next();
			msg = subFilter(msg);
			if(msg != null)	{
				newlist.add(msg);
			}
		}
		return newlist;

	}

	/**
	 * Entries that are not log messages are always kept. Kept log messages are added as the
	 * original objects, in order.
	 */
	protected List<Progress> subFilterProgresses(List<Progress> list){

		if (list == null)
			return null;

		if (list.size() == 0)
			return list;

		List<Progress> newlist = new LinkedList<Progress>();
		for(Progress progr : list) {
			if (subFilterProgress(progr) != null) {
				newlist.add(progr);
			}
		}

		return newlist;

	}


	protected Progress subFilterProgress(Progress progr){

		if (progr instanceof LogMessage) {
			return subFilter((LogMessage)progr);
		} else {
			return progr;
		}
	}

	/**
	 * Returns the first active filter in list order, or null when none is active.
	 */
	public XctLogContentsFilter getActiveContentFilter() {

		for (Iterator iter = this.getContentFilters().iterator(); iter.hasNext(); ) {

			XctLogContentsFilter reg = (XctLogContentsFilter)iter.next();
			if (reg.isActive())
				return reg;
		}
		
		return null;
	}

	/**
	 * Returns the entry just before p in its parent's progress list. It gives null when p is null,
	 * has no parent, is the first entry or is not found in the list.
	 */
	protected Progress getPrevious(Progress p) {

		if (p == null)
			return null;

		Computation parent = p.getParent();
		if (parent == null)
			return null;

		List<Progress> l = XctModelUtils.getSafeProgressList(parent);
		int idx = l.indexOf(p);
		if (idx <= 0)
			return null;

		return l.get(idx - 1);		
	}

	/**
	 * True only for log messages whose parser reports the component exactly "SystemErr".
	 */
	protected boolean isSystemErr(Progress p) {

		if (p instanceof LogMessage) {

			XctLogContentsParser parser = getPropertyMap().getParser(p);
			if(parser != null){
				return ("SystemErr".equals(parser.getComponent())); //$NON-NLS-1$
			}			
		}
		return false;
	}

	/**
	 * A run's first SystemErr entry: its predecessor is missing or is not SystemErr.
	 * isSystemErrChild is the opposite case, where the predecessor is SystemErr too.
	 */
	protected boolean isSystemErrParent(Progress p) {
		if (!isSystemErr(p))
			return false;

		return !isSystemErr(getPrevious(p));

	}

	protected boolean isSystemErrChild(Progress p) {
		if (!isSystemErr(p))
			return false;

		return isSystemErr(getPrevious(p));
	}

	/**
	 * Collects the unbroken SystemErr entries that directly follow p and stops at the first other
	 * entry. For example, in [A(SE), B(SE), C, D(SE)] with p = A, it returns [B]. If p is not in
	 * the list, indexOf gives -1 and the scan starts at the first entry.
	 */
	protected List getSystemErrChildren(Progress p){
		List ret = new LinkedList();

		if (p == null)
			return ret;

		Computation parent = p.getParent();
		if (parent == null)
			return ret;

		List<Progress> l = XctModelUtils.getSafeProgressList(parent);
		int idx = l.indexOf(p);
		// Next
		idx++;
		while( idx < l.size() ){
			Progress next = l.get(idx);
			if (!isSystemErr(next))
				break;
			ret.add(l.get(idx));
			idx++;
		}

		return ret;
	}

	/**
	 * Keeps one entry per run of consecutive SystemErr messages and leaves the order unchanged.
	 * For example, [X, SE1, SE2, Y, SE3] becomes [X, SE1, Y, SE3]. Predecessors are looked up in
	 * the parent's full progress list, not in the list passed in.
	 */
	protected List<Progress> filterSystemErrProgresses(List<Progress> progresses){

		if (progresses == null)
			return null;

		List<Progress> ret = new LinkedList<Progress>();
		// Special case system err: keep only the first entry of a SystemErr sequence
		for(Progress p : progresses) {

			if (isSystemErr(p)){
				if (isSystemErrParent(p)){
					ret.add(p);
				}
			} else {
				ret.add(p);
			}
		}

		return ret;
	}

	/**
	 * Tests in order: ExceptionMessage type, then level "E", then the SystemErr component, then a
	 * message id ending in "E" that is not on the exclusion list. For example, id "ABC1234E"
	 * counts as an error. A message with no parser is an error only by its type.
	 */
	public boolean isErrorLogMessage(LogMessage logMessage){

		if (logMessage == null)
			return false;

		if (logMessage instanceof ExceptionMessage) {
			return true;
		}

		XctLogContentsParser parser = getPropertyMap().getParser(logMessage);
		if(parser == null) {
			return false;
		}
		String level = parser.getLevel();

		if("E".equals(level)) { //$NON-NLS-1$
			return true;
		} 

		if (isSystemErr(logMessage))
			return true;

		String msgId = parser.getMessageId();
		if (msgId != null && msgId.length() > 0){
			String lastChar = msgId.substring(msgId.length() - 1);
			if("E".equals(lastChar)){ //$NON-NLS-1$
				if (isExcludedErrorMessage(msgId)){
					return false;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * A message is a warning when its level is "W" or its message id ends in "W". Callers test for
	 * errors first, so a message that is both is shown as an error.
	 */
	public boolean isWarningLogMessage(LogMessage logMessage){

		if (logMessage == null)
			return false;

		XctLogContentsParser parser = getPropertyMap().getParser(logMessage);
		if(parser == null)
			return false;

		String level = parser.getLevel();
		if("W".equals(level)) { //$NON-NLS-1$
			return true;
		}

		String msgId = parser.getMessageId();
		if (msgId != null && msgId.length() > 0){
			String lastChar = msgId.substring(msgId.length() - 1);
			if("W".equals(lastChar)){ //$NON-NLS-1$
				return true;
			}
		}

		return false;

	}

	/**
	 * Decided by type alone, with no parser lookup, so it does not depend on the property map.
	 */
	public boolean isFFDCLogMessage(LogMessage logMessage) {

		if (logMessage == null)
			return false;

		if(logMessage instanceof FFDCMessage) {
			return true;
		}

		return false;
	}		

	/**
	 * A case-sensitive exact match against each excluded id.
	 */
	protected boolean isExcludedErrorMessage(String msgId){

		if (msgId == null)
			return false;

		for (String id : ERROR_MSG_EXCLUSION_LIST) {
			if (id.equals(msgId)) {
				return true;
			}
		}
		
		return false;
	}

}
