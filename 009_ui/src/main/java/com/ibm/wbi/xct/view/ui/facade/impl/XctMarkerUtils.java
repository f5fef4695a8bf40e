/*
 * Static helpers that test marker kinds, find annotations and associations by type, and turn
 * annotations into display strings. The kind tests and the end-to-start lookup work from a
 * marker's kind and its parent Computation, whose begin marker is the start;
 * getParentStartMarkerOfType climbs parent computations recursively. Lookups scan annotation lists
 * in order and return the first match by type, and the nested search checks a whole level before
 * descending. The string builders join toString output with single spaces, and every annotation
 * printer calls getAssociationsAsString for each annotation. No state is kept, and each method
 * returns null, false or "" for a null first argument.
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.annotations.Association;

import java.util.Iterator;
import java.util.List;

/**
 * XctMarkerUtils is a set of static methods to support various operations on XCT markers
 */

public class XctMarkerUtils {
	
	/**
	 * Matched with equals against association names, so case matters.
	 */
	static final String ASSOC_TYPE_JOIN= "JOIN";

	
	/**
	 * Returns the first association named exactly JOIN, or null when the annotation, its list or a
	 * match is missing; a null name never matches because equals is called on the constant.
	 */
	public static Association getJoinAssociation(Annotation annotation) {
		if (annotation==null) {
			return null;
		}
		List<Association> assocs= annotation.getAssociations();
		if (assocs==null) {
			return null;
		}
		for (Iterator iter = (assocs).iterator(); iter.hasNext();) {
			Association element = (Association) iter.next();
			String assocName= element.getName();
			if (ASSOC_TYPE_JOIN.equals(assocName)) {
				return element;
			}
		}
		return null; 
	}

	
	/**
	 * Only END markers map to a start, which is the begin marker of the computation owning the end
	 * marker; BEGIN and STATE markers give null.
	 */
	public static Marker getStartForEndMarker(Marker marker) {
		if (marker == null)
			return null;
		
		if (marker.getKind() != Marker.Kind.END)
			return null;
		
		Computation parent = marker.getParent();
		if (parent == null)
			return null;
		
		return parent.getBegin();
	}
	
	public static boolean isStartMarker(Marker marker) {
		if (marker == null)
			return false;

		if (marker.getKind() == Marker.Kind.BEGIN) {
			return true;
		}
		return false;
	}
	
	public static boolean isEndMarker(Marker marker) {
		if (marker == null)
			return false;

		if (marker.getKind() == Marker.Kind.END) {
			return true;
		}
		return false;
	}
	
	public static boolean isStateMarker(Marker marker) {
		if (marker == null)
			return false;

		if (marker.getKind() == Marker.Kind.STATE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Describes a marker by its first annotation only: the bare type, or the type with its string
	 * values in parentheses, e.g. type MFC with values a and b gives "MFC (a b)".
	 */
	public static String getMarkerType(Marker marker) {
		if (marker ==null) {
			return null;
		}
		List annotations= marker.getAnnotations();
		if (annotations==null || annotations.size()==0) {
			return null;
		}
		Annotation recentAnnotation= (Annotation)annotations.get(0);
		String type= recentAnnotation.getType();
		if (type==null) {
			return null;
		}
		List stringValues= recentAnnotation.getStringValues();
		if (stringValues.size() >0 ) {
			String typeAndValues= type + " (";
			
			for (Iterator iter = stringValues.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				// A space goes before each value but the first, which is recognised by the text
				// still ending in the opening parenthesis.
				if (!typeAndValues.endsWith("(")) {
					typeAndValues+= " ";
				}
				typeAndValues+= element;
			}
			typeAndValues+= ")";
			return typeAndValues;
		}
		return type;				
	}

	
	/**
	 * Climbs from the given computation through its parents until one whose begin marker is an
	 * instance of the class, such as SCAMarker.class; returns null once the top is passed.
	 */
	public static Marker getParentStartMarkerOfType(Computation currentParent, Class parentMarkerType) {
		if (currentParent==null || parentMarkerType==null) {
			return null; 
		}
		// isInstance is false for a null begin marker, so such a level is passed over rather than
		// failing.
		if (parentMarkerType.isInstance(currentParent.getBegin())) {
			return currentParent.getBegin();
		}	
		return getParentStartMarkerOfType(currentParent.getParent(), parentMarkerType);
	}
	public static Annotation getAnnotationFromAnnotations(List<Annotation> annotations, String annotationType) {
		if (annotations == null || annotationType == null) {
			return null;
		}
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (annotationType.equals(annot.getType())) {
				return annot;
			}
		}
		return null;
	}

	/**
	 * Every annotation at one level is checked before any nested list is searched, so a top-level
	 * match wins over a deeper one earlier in the list; nested lists are then searched depth-first
	 * in list order.
	 */
	public static Annotation getAnnotationFromNestedAnnotations(List<Annotation> annotations, String annotationType) {
		if (annotations == null || annotations.size() == 0 || annotationType == null) {
			return null;
		}
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (annotationType.equals(annot.getType())) {
				return annot;
			}
		}
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			List<Annotation> nestedAnnotations= annot.getAnnotations();
			Annotation resAnnot= getAnnotationFromNestedAnnotations(nestedAnnotations, annotationType);
			if (resAnnot!=null) {
				return resAnnot;
			}
		}
		return null;
	}
	/**
	 * Returns the first string value of the first matching annotation that has values; a matching
	 * annotation with no values is skipped and the search goes on.
	 */
	public static String getValueFromAnnotations(List<Annotation> annotations, String annotationType) {
		if (annotations == null || annotationType == null) {
			return null;
		}
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (annotationType.equals(annot.getType())) {
				List stringValues= annot.getStringValues();
				if (stringValues!=null && stringValues.size() >0) {
					return (String)stringValues.get(0);
				}
			}
		}
		return null;
	}
	/**
	 * Stops at the first annotation of the type and joins all its values with spaces; trim drops
	 * the trailing space, so an empty value list gives "".
	 */
	public static String getValuesFromAnnotations(List<Annotation> annotations, String annotationType) {
		if (annotations == null || annotationType == null) {
			return null;
		}
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (annotationType.equals(annot.getType())) {
				List stringValues= annot.getStringValues();
				
				StringBuffer result= new StringBuffer();
				for (Iterator iterator = stringValues.iterator(); iterator.hasNext();) {
					String str = (String) iterator.next();
					result.append(str).append(" ");
				}
				return result.toString().trim();
			}
		}
		return null;
	}	
	
	/**
	 * Same output as getAnnotationsAsString minus annotations whose type equals any listed name; a
	 * null or empty name array returns "" rather than every annotation.
	 */
	public static String getAnnotationsAsStringFromNonSpecifiedAnnotations(List<Annotation> annotations, String nonSpecifiedNames[]) {
		if(annotations == null || nonSpecifiedNames == null || nonSpecifiedNames.length == 0) {
			return "";
		}
		StringBuffer result= new StringBuffer();
		
		boolean noElement= true;
		for(Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			boolean excluded = false;
			String names[] = nonSpecifiedNames;
			int i = 0;
			
			// The scan goes on after a match; excluded can only turn true.
			for(int j = names.length; i < j; i++) {
				if (names[i].equals(annot.getType()))
					excluded = true;
			}
			
			if (excluded!=true) {
				if (noElement==false) {
					result.append(" ");
				}
				result.append(annot);
				noElement= false;
	
				List<Association> associationList= annot.getAssociations();
				String associations= getAssociationsAsString(associationList);
				if (associations!=null) {
					result.append(" ").append(associations);
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Returning null for a null or empty list lets callers skip appending the separating space.
	 */
	public static String getAssociationsAsString(List<Association> associationList) {
		if (associationList==null || associationList.size()==0)
			return null;
		//iterate through list
		boolean noAssociation= true;
		StringBuffer result= new StringBuffer();
		for(Iterator iter = associationList.iterator(); iter.hasNext();) {
			Association assoc = (Association) iter.next();
			if (noAssociation==false) {
				result.append(" ");
			}
			result.append(assoc);
			noAssociation= false;
		}		
		return result.toString();
	}

	/**
	 * Each annotation's toString is followed by its associations, all separated by single spaces;
	 * an empty list gives "" while null gives null.
	 */
	public static String getAnnotationsAsString(List<Annotation> annotations) {
		if(annotations == null)
			return null;

		boolean noElement= true;
		StringBuffer result= new StringBuffer();
		for(Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (noElement==false) {
				result.append(" ");
			}
			result.append(annot);
			noElement= false;

			List<Association> associationList= annot.getAssociations();
			String associations= getAssociationsAsString(associationList);
			if (associations!=null) {
				result.append(" ").append(associations);
			}
		}
		
		return result.toString();
	}

	/**
	 * Prints only the nested annotations and associations of each annotation, not the annotation
	 * itself; the nested text and associations are appended with no space between them, while
	 * annotations are separated by one space.
	 */
	public static String getNestedAnnotationsAsString(List<Annotation> annotations) {
		if (annotations == null || annotations.size() == 0) {
			return null;
		}
		boolean noElement = true;
		StringBuffer result= new StringBuffer();
		for(Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (noElement==false) {
				result.append(" ");
			}
			noElement= false;

			List<Annotation> nestedAnnotations= annot.getAnnotations();
			String nestedAnnotationsAsString= getAnnotationsAsString(nestedAnnotations);
			if (nestedAnnotationsAsString!=null) {
				result.append(nestedAnnotationsAsString);
			}

			List<Association> associationList= annot.getAssociations();
			String associations= getAssociationsAsString(associationList);
			if (associations!=null) {
				result.append(associations);
			}
			
		}
		return result.toString();
	}
	
}
