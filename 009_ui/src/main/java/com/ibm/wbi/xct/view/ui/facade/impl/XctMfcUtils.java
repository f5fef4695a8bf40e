package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.sca.SCAMarker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * XctMfcUtils is a set of static methods to support various operations on MFC related markers
 */

public class XctMfcUtils {

	/**
	 * Annotation type names, matched exactly and case-sensitively.
	 */
	static final String ANNOT_TYPE_MFC= "MFC";
	static final String ANNOT_TYPE_TYPES= "Types";
	static final String ANNOT_TYPE_PROPERTIES= "Properties";
	static final String IDENTIFIER_ID_TYPE= "Identifiers";
	
	/**
	 * Prefixes tested with startsWith against the space-joined values of the first MFC annotation,
	 * so extra trailing values still match.
	 */
	static final String REQUEST_FLOW_ANNOTATION_START= "StartExecuteFlow: Request";
	static final String RESPONSE_FLOW_ANNOTATION_START= "StartExecuteFlow: Response";
	static final String ERROR_FLOW_ANNOTATION_START= "StartExecuteFlow: Error";

	static final String REQUEST_FLOW_TYPE= "requestFlow";
	static final String RESPONSE_FLOW_TYPE= "responseFlow";
	static final String ERROR_FLOW_TYPE= "errorFlow";

	/**
	 * Compared with startsWith against the joined "Types" values.
	 */
	static final String SUBFLOW_CLASS_NAME="com.ibm.ws.sibx.mediation.primitives.subflow.SubflowMediation";
	static final String SUBFLOW_FILE_PROPERTY_NAME= "subflowFile";
	/**
	 * Checks if the current marker is an MFC marker. 
	 */
	public static boolean isMFCMarker(Marker marker) {
		if (marker==null) {
			return false;
		}
		
		List<Annotation> annotations= marker.getAnnotations();
		if (annotations == null || annotations.size()<=0) {
			return false;
		}		
		for (Iterator iter = annotations.iterator(); iter.hasNext();) {
			Annotation annot = (Annotation) iter.next();
			if (ANNOT_TYPE_MFC.equals(annot.getType())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Checks if the specified marker is an  MFC start marker
	 */
	public static boolean isMFCStartMarker(Marker marker) {
		
		if (isMFCMarker(marker)==false) {
			return false;
		}
		
		if (marker.getKind()==Marker.Kind.BEGIN) {
			return true;
		}
		
		return false;
	}
	/**
	 * Checks if the specified marker is an  MFC end marker
	 */
	public static boolean isMFCEndMarker(Marker marker) {
		
		if (isMFCMarker(marker)==false) {
			return false;
		}
		
		if (marker.getKind()==Marker.Kind.END) {
			return true;
		}
		
		return false;
	}
	/** find and retrieve MFC identifiers annotation associated with the start marker
	 */
	public static Annotation getMFCIdentiferAnnotation(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return null;
		}		
		List<Annotation> annotations= marker.getAnnotations();
		if (annotations==null || annotations.size()==0) {
			return null;
		}		
		// A direct "Identifiers" annotation is preferred; nested ones are searched only when there
		// is none at the top level.
		return XctMarkerUtils.getAnnotationFromNestedAnnotations(annotations, IDENTIFIER_ID_TYPE);
	}
	/** 
	 * Retrieves MFC Primitive name
	 */
	
	public static String getMFCPrimitiveName(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return null;
		}		
		Annotation MFCIdentiferAnnotation= getMFCIdentiferAnnotation(marker);
		if (MFCIdentiferAnnotation==null) {
			return null;
		}		
		List<String> stringValues= MFCIdentiferAnnotation.getStringValues();
		
		if (stringValues==null || stringValues.size()==0) {
			return null;
		}
		
		// The first identifier value is taken as the primitive name.
		return (String) stringValues.get(0);		
	}
	/**
	 * Check if the specified marker corresponds to one of MFC request, response or fault start markers
	 */
	public static boolean isMFCFlowType(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return false;
		}		
		// Flow detail comes from the enclosing computation's annotations, not from the marker's
		// own.
		Computation parent= marker.getParent();
		List<Annotation>annotations= parent.getAnnotations();
		// Values ["StartExecuteFlow: Request", "x"] join to "StartExecuteFlow: Request x", which
		// counts as a request flow.
		String mfcStartMarkerDetail= XctMarkerUtils.getValuesFromAnnotations(annotations, ANNOT_TYPE_MFC);
		if (mfcStartMarkerDetail==null) {
			return false;
		}
		if (mfcStartMarkerDetail.startsWith(REQUEST_FLOW_ANNOTATION_START)) {
			return true;
		}
		if (mfcStartMarkerDetail.startsWith(RESPONSE_FLOW_ANNOTATION_START)) {
			return true;
		}
		if (mfcStartMarkerDetail.startsWith(ERROR_FLOW_ANNOTATION_START)) {
			return true;
		}
		return false;
	}
	/**
	 * Check if the specified marker corresponds to  MFC request type 
	 */
	public static boolean isMFCRequestFlowType(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return false;
		}		
		Computation parent= marker.getParent();
		List<Annotation>annotations= parent.getAnnotations();
		String mfcStartMarkerDetail= XctMarkerUtils.getValuesFromAnnotations(annotations, ANNOT_TYPE_MFC);
		if (mfcStartMarkerDetail==null) {
			return false;
		}
		if (mfcStartMarkerDetail.startsWith(REQUEST_FLOW_ANNOTATION_START)) {
			return true;			
		} 
		return false;
	}
	/**
	 * Check if the specified marker corresponds to  MFC response type 
	 */
	public static boolean isMFCResponseFlowType(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return false;
		}		
		Computation parent= marker.getParent();
		List<Annotation>annotations= parent.getAnnotations();
		String mfcStartMarkerDetail= XctMarkerUtils.getValuesFromAnnotations(annotations, ANNOT_TYPE_MFC);
		if (mfcStartMarkerDetail==null) {
			return false;
		}
		if (mfcStartMarkerDetail.startsWith(RESPONSE_FLOW_ANNOTATION_START)) {
			return true;			
		} 
		return false;
	}
	/**
	 * Check if the specified marker corresponds to  MFC error type 
	 */
	public static boolean isMFCErrorFlowType(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return false;
		}		
		Computation parent= marker.getParent();
		List<Annotation>annotations= parent.getAnnotations();
		String mfcStartMarkerDetail= XctMarkerUtils.getValuesFromAnnotations(annotations, ANNOT_TYPE_MFC);
		if (mfcStartMarkerDetail==null) {
			return false;
		}
		if (mfcStartMarkerDetail.startsWith(ERROR_FLOW_ANNOTATION_START)) {
			return true;			
		} 
		return false;
	}
	/**
	 * Looks for a parent Computation which contains one of the MFC (request, response or fault) flow markers and returns one of the following based on the type of flow: "requestFlow","responseFlow" or "errorFlow" or null otherwise.
	 */
	public static String getMFCFlowType(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return null;
		}
		// check to see if the current marker itself is the marker which is required
		if (isMFCFlowType(marker) ) {
			if (isMFCRequestFlowType(marker)) {
				return REQUEST_FLOW_TYPE;
			} 
			if(isMFCResponseFlowType(marker)) {
				return RESPONSE_FLOW_TYPE;
			}
			if(isMFCErrorFlowType(marker)) {
				return ERROR_FLOW_TYPE;
			}
		}
		Computation parent= marker.getParent();
		if (parent==null) {
			return null;
		}
		// The marker's computation is its own span. Its parent is the enclosing span, whose begin
		// marker is the next start to examine.
		Computation currentParent= parent.getParent();
		// Stops when the enclosing begin is this same marker, so the recursion cannot loop on
		// itself.
		if (currentParent.getBegin()==marker) {
			return null;
		}
		// The walk continues only through MFC start markers. An enclosing start that is not MFC
		// makes the recursive call return null.
		return getMFCFlowType(currentParent.getBegin());		
	}

	/**
	 * Check if the current MFC marker corresponds to a subflow 
	 */
	public static boolean isMFCSubflow(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return false;
		}
		Computation computation= marker.getParent();
		List<Annotation> annotations= computation.getAnnotations();
		if (annotations==null) {
			return false;
		}
		Annotation typeAnnotation= XctMarkerUtils.getAnnotationFromNestedAnnotations(annotations, ANNOT_TYPE_TYPES);
		if (typeAnnotation!=null ) {
			// Wraps the single annotation found, even a nested one, so its values can be joined.
			// Values after the class name still match.
			String typeVal= XctMarkerUtils.getValuesFromAnnotations(Collections.singletonList(typeAnnotation), ANNOT_TYPE_TYPES);
			if (typeVal!=null && typeVal.startsWith(SUBFLOW_CLASS_NAME)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the start marker which is the parent of the current MFC start marker (for instance: the current marker may belong to the subflow/error flow and we can retrieve the corresponding subflow or errorflow start marker)
	 */
	
	public static Marker getMFCParentFlowStart(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return null;
		}
		Computation computation= marker.getParent();
		if (computation==null) {
			return null;
		}
		Computation parent= computation.getParent();
		// Identity check stops recursion when the enclosing begin is this marker.
		if (parent.getBegin()==marker) {
			return null;
		}
		// Returns the nearest enclosing start that is itself a request, response or error flow
		// start.
		if (isMFCFlowType(parent.getBegin())) {
			return parent.getBegin();
		}
		return getMFCParentFlowStart(parent.getBegin());		
	}
	
	/**
	 * Returns the start marker which is the parent of the current MFC marker (for instance: may be other primitive start/end markers between the current marker and its parent marker
	 */
	public static Marker getMFCParent(Marker marker) {
		if (isMFCStartMarker(marker)==false) {
			return null;
		}
		Computation computation= marker.getParent();
		if (computation==null) {
			return null;
		}
		Computation parent= computation.getParent();
		// Identity check keeps the recursion from revisiting the same marker.
		if (parent.getBegin()==marker) {
			return null;
		}
		Marker parentMarker= parent.getBegin();
		if (isMFCMarker(parentMarker)) {
			return parentMarker;
		}
		return getMFCParent(parentMarker);		
	}

	/**
	 * Returns the parent startmarker of a subflow 
	 */
	public static Marker getMFCSubflowParent(Marker marker) {
		// Only the directly reported MFC parent is tested; a subflow further up is not searched
		// for.
		Marker parentMarker= getMFCParent(marker);
		if (parentMarker==null) {
			return null;
		}
		if (isMFCSubflow(parentMarker)) {
			return parentMarker;
		}		
		return null;
	}
	/**
	 * Return the name of the subflow file begin used for the specified marker
	 */

	public static String getMFCSubflowFile(Marker marker) {
		Marker subflowParent= getMFCSubflowParent(marker);
		if (subflowParent==null) {
			return null;
		}
		Computation parent= subflowParent.getParent();
		List<Annotation> annotations= parent.getAnnotations();
		if (annotations==null) {
			return null;
		}
		Annotation propAnnotation= XctMarkerUtils.getAnnotationFromNestedAnnotations(annotations, ANNOT_TYPE_PROPERTIES);
		String properties= XctMarkerUtils.getValuesFromAnnotations(Collections.singletonList(propAnnotation), ANNOT_TYPE_PROPERTIES);
		if (properties==null) {
			return null;
		}
		// For "{subflowFile=Sub1, x=y}" the index is 1. The text after the name is "=Sub1, x=y}",
		// and splitting on braces, commas, '=' and spaces gives "Sub1". A name at index 0 yields
		// null.
		int index= properties.indexOf(SUBFLOW_FILE_PROPERTY_NAME);
		if (index <=0) {
			return null;
		}
		String selectedpartialString= properties.substring(index+ SUBFLOW_FILE_PROPERTY_NAME.length());
		StringTokenizer st= new StringTokenizer(selectedpartialString, "{},= ");
		if (st.countTokens() >0) {
			return st.nextToken();
		}
		return null;
	}
	
	/**
	 * Plain holder with public fields. Any field is null when the marker tree does not supply that
	 * piece.
	 */
	public static class MFCProcessInfo {
		public String primitiveName, flowType;
		public String operation, component, module;
		
		// subflow info
		public String subflowPrimitive;
		public String subflowFlowType;
		public String subflowFile;
	}
	
	public static MFCProcessInfo getMFCProcessInfoFromMarker(Marker marker) {
		if (isMFCMarker(marker)==false) {
			return null;
		}

		// default to look at the start marker if specified marker isn't a start marker
		if (marker.getKind() == Marker.Kind.END) {
			marker= XctMarkerUtils.getStartForEndMarker(marker);
			if (marker==null) {
				return null;
			}
		}

		MFCProcessInfo processInfo= new MFCProcessInfo();
		processInfo.primitiveName= getMFCPrimitiveName(marker);
		processInfo.flowType= getMFCFlowType(marker);
		// Both subflow fields are null when there is no MFC subflow parent, since the helpers
		// return null for a null marker.
		processInfo.subflowPrimitive= getMFCPrimitiveName(getMFCSubflowParent(marker));
		processInfo.subflowFlowType= getMFCFlowType(getMFCSubflowParent(marker));
		processInfo.subflowFile= getMFCSubflowFile(marker);

		// Get the component, operation, and module names from the enclosing SCA marker
		SCAMarker scaMarker= (SCAMarker)
			XctMarkerUtils.getParentStartMarkerOfType(marker.getParent(), SCAMarker.class);
		if(scaMarker!=null) {
			String operation = scaMarker.getElementName();
			if(operation !=null) {
				// Keeps the text after the last '.', so "Intf.op" becomes "op". A leading '.'
				// (index 0) leaves the name whole.
				int i= operation.lastIndexOf('.');
				if(i>0) {
					operation = operation.substring(i+1);
				}
				processInfo.operation = operation;
			}
			String component= scaMarker.getComponentQName();
			if(component!=null) {
				// Drops the namespace part of a QName, so "{ns}Comp" becomes "Comp".
				int i= component.lastIndexOf('}');
				if(i>0) {
					component = component.substring(i+1);
				}
				processInfo.component = component;
			}
			String module = scaMarker.getModuleName();
			if(module!=null) {
				processInfo.module = module;
			}
		}

		return processInfo;
	}
}
