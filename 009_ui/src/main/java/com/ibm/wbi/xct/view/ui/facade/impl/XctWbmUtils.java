/*
 * Recognises markers that carry a top-level annotation of type "WBM" and reads values from that
 * annotation's nested annotations. isWBMMarker is the gate each WBM method calls first, and the
 * kind checks then compare Marker.Kind. getWBMProcessInfoFromMarker fills a WBMProcessInfo from
 * the keys in KNOWN_IDS, reading an END marker through XctMarkerUtils.getStartForEndMarker.
 * getWBMExtraInfoFromMarker turns the nested annotations other than those keys into a string, and
 * getExtraNonWBMAnnotations does the same for the top-level annotations other than "WBM".
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.annotations.Annotation;

import java.util.Iterator;
import java.util.List;

public class XctWbmUtils 
{
	
	/**
	 * Each field stays null when its key is not among the nested annotations.
	 */
	public static class WBMProcessInfo {
		public String mmName;
		public String mmVersion;
		public String mcName;
		public String componentName;
		public String componentMethod;
	}
	
	/**
	 * Matched with equals, so the type must be exactly "WBM", case included.
	 */
	final static String ANNOT_TYPE_WBM = "WBM";
	
	public static String MM_NAME = "mmId";
	public static String MM_VERSION = "mmVersion";
	public static String MC_NAME = "mcId";
	public static String COMPONENT_NAME = "component";
	public static String COMPONENT_METHOD = "method";
	
	/**
	 * These keys go into WBMProcessInfo and are passed to getWBMExtraInfoFromMarker so they are
	 * left out of its string; all of these fields are public and non-final, so reassigning one
	 * changes what every method reads.
	 */
	public static  String [] KNOWN_IDS =  { MM_NAME, MM_VERSION, MC_NAME, COMPONENT_NAME, COMPONENT_METHOD};
	
	public static boolean isWBMMarker (Marker marker) 
	{ 
		// A null marker gives false, so a caller that passed this check can dereference the
		// marker.
		if (marker == null)
			return false;
		List<Annotation> annotations = marker.getAnnotations();
		if (annotations != null && annotations.size() > 0)  {
			for (Iterator iterator = annotations.iterator(); iterator
					.hasNext();) {
				Annotation annot = (Annotation) iterator.next();
				// Only the marker's own annotation list is searched; a "WBM" type nested inside
				// another annotation is not found.
				if (ANNOT_TYPE_WBM.equals(annot.getType()))
					return true;
			}
		}
		
		return false;
	}
	
	public static boolean isWBMStartMarker (Marker marker) {
		// Each kind check needs the WBM check first, so a marker without a "WBM" annotation gives
		// false whatever its kind.
		if (!isWBMMarker(marker))
			return false;
		
		if (marker.getKind() == Marker.Kind.BEGIN)
			return true;
		return false;
	}
	
	public static boolean isWBMEndMarker (Marker marker) {
		if (!isWBMMarker(marker))
			return false;
		
		if (marker.getKind() == Marker.Kind.END)
			return true;
		
		return false;
	}
	
	public static boolean isWBMStateMarker (Marker marker) {
		if (!isWBMMarker(marker))
			return false;
		
		if (marker.getKind() == Marker.Kind.STATE)
			return true;
		
		return false;
	}

	
	public static WBMProcessInfo getWBMProcessInfoFromMarker (Marker marker) {
		if (!isWBMMarker(marker))
			return null;
		
		// For an END marker the values come from the marker getStartForEndMarker returns; a null
		// result makes the whole method return null.
		if (marker.getKind() == Marker.Kind.END) {
			marker = XctMarkerUtils.getStartForEndMarker(marker);
			if (marker == null)
				return null;
		}
		List<Annotation> annotations = marker.getAnnotations();

		if (annotations == null || annotations.size() == 0)
			return null;
		
		// The first top-level annotation of type "WBM" is read, wherever it is in the list.
		Annotation wbmAnnotation = XctMarkerUtils.getAnnotationFromAnnotations(annotations, ANNOT_TYPE_WBM);
		if (wbmAnnotation == null)
			return null;
		
		List<Annotation> wbmAnnotations = wbmAnnotation.getAnnotations();
		// An instance is returned even when none of the five keys is present, with every field
		// null.
		WBMProcessInfo processInfo = new WBMProcessInfo();
		String str = XctMarkerUtils.getValueFromAnnotations(wbmAnnotations, MM_NAME);
		if (str != null)
			processInfo.mmName = str;
		str = XctMarkerUtils.getValueFromAnnotations(wbmAnnotations, MM_VERSION);
		if (str != null)
			processInfo.mmVersion = str;
		str = XctMarkerUtils.getValueFromAnnotations(wbmAnnotations, MC_NAME);
		if (str != null)
			processInfo.mcName = str;
		str = XctMarkerUtils.getValueFromAnnotations(wbmAnnotations, COMPONENT_NAME);
		if (str != null)
			processInfo.componentName = str;
		str = XctMarkerUtils.getValueFromAnnotations(wbmAnnotations, COMPONENT_METHOD);
		
		if (str != null)
			processInfo.componentMethod = str;
		
		return processInfo;
	}
	
	public static String getWBMExtraInfoFromMarker (Marker marker) {
		if (!isWBMMarker(marker))
			return null;
		
		// Unlike getWBMProcessInfoFromMarker, an END marker is read as it is, not through its
		// start marker.
		List<Annotation> annotations = marker.getAnnotations();

		if (annotations == null || annotations.size() == 0)
			return null;
		
		Annotation wbmAnnotation = XctMarkerUtils.getAnnotationFromAnnotations(annotations, ANNOT_TYPE_WBM);
		if (wbmAnnotation == null)
			return null;
		
		List<Annotation> wbmAnnotations = wbmAnnotation.getAnnotations();
		return XctMarkerUtils.getAnnotationsAsStringFromNonSpecifiedAnnotations(wbmAnnotations, KNOWN_IDS);
	}
	
	public static String getExtraNonWBMAnnotations (Marker marker) {
		
		// Not gated by isWBMMarker, so this works on any marker and lists every top-level
		// annotation except the "WBM" ones.
		if (marker == null)
			return null;
		List<Annotation> annotations = marker.getAnnotations();

		if (annotations == null || annotations.size() == 0)
			return null;
		
		return XctMarkerUtils.getAnnotationsAsStringFromNonSpecifiedAnnotations(annotations, new String[] {ANNOT_TYPE_WBM});
	}

}
