/*
 * Classifies markers as belonging to a BPEL process by the type of their first annotation, and
 * pulls process details from that annotation. isBPELMarker is the base test that the kind-specific
 * checks and the info lookup build on. An end marker without annotations is resolved to its start
 * marker through XctMarkerUtils. The process name and ID come from the values of the first
 * annotation's join association.
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.annotations.Association;

import java.util.List;

public class XctBpelUtils {	
	
	
	
	static final String ANNOT_TYPE_BPEL = "BPC"; //$NON-NLS-1$
	
	public static boolean isBPELMarker( Marker marker ) {
		if( marker == null  ) {
			return false;
		}
		
		List annots = marker.getAnnotations( );
		
		// Only the first annotation decides, and when a marker has annotations but the first is
		// not BPC, the END branch below is not tried and the result is false.
		if( annots != null && annots.size( ) > 0 ) {
			Annotation firstAnnot = (Annotation)annots.get( 0 );
			if( ANNOT_TYPE_BPEL.equals( firstAnnot.getType( ) )) {
				return true;
			}
		}	
		
		else if( marker.getKind( ) == Marker.Kind.END ) {
			// try the matching start marker
			Marker startMarker = XctMarkerUtils.getStartForEndMarker( marker );
			if( startMarker != null ) {
				annots = startMarker.getAnnotations( );
				if( annots != null && annots.size( ) > 0 ) {
					Annotation firstAnnot = (Annotation)annots.get( 0 );
					if( ANNOT_TYPE_BPEL.equals( firstAnnot.getType( ) )) {
						return true;
					}
				}	
			}
		}
		
		return false;
		
	}
	
	public static boolean isBPELStartMarker( Marker marker ) {
		// check that it's a BPEL marker
		if( ! isBPELMarker( marker ) ) {
			return false;
		}
		
		// check the marker kind (will be Begin if OK)
		return( marker.getKind( ) == Marker.Kind.BEGIN );
	}

	/**
	 * Resolves the start marker first, so the result is true only when that start is a BPEL BEGIN
	 * marker; a null lookup falls to isBPELMarker(null), which is false.
	 */
	public static boolean isBPELEndMarker( Marker marker ) {
		return( isBPELStartMarker( XctMarkerUtils.getStartForEndMarker( marker ) ) );
	}
    
    public static boolean isBPELStateMarker( Marker marker ) {
        // check that it's a BPEL marker
        if( ! isBPELMarker( marker ) ) {
            return false;
        }
        
        // check the marker kind (will be State if OK)
        return( marker.getKind( ) == Marker.Kind.STATE );
    }    
	
	public static class BPELProcessInfo {
		public String processName;
		public String processId;
	}
	
	public static BPELProcessInfo getBPELProcessInfoFromMarker( Marker marker ) {
		// check that it's a BPEL marker
		if( ! isBPELMarker( marker ) ) {
			return null;
		}
		else if( marker.getKind( ) == Marker.Kind.END ) {
			// An end marker's details are read from its matching start marker; with no start found
			// there is no info.
			marker = XctMarkerUtils.getStartForEndMarker( marker );
			if( marker == null ) {
				return null;
			}
		}
		
		List annots = marker.getAnnotations( );
		if( annots == null || annots.size( ) == 0 ) {
			return null;
		}
		
		Annotation firstAnnot = (Annotation)annots.get( 0 );
		
		// get the join association of the first annotation
		Association join = XctMarkerUtils.getJoinAssociation( firstAnnot );
		if( join == null ) {
			return null;
		}
		
		BPELProcessInfo info = new BPELProcessInfo( );
		
		String[] values = join.getAssociatedValues( );
		
		// Index 0 is the name and index 1 the ID, so a one-element array leaves processId null,
		// and a null or empty array still returns an info object with both fields null.
		if( values != null && values.length > 0 ) {
			info.processName = values[0];
			if( values.length > 1 ) {
				info.processId = values[1];
			}
		}
		
		return info;
	}
	
	
	
	public static String getBPELProcessNameFromMarker( Marker marker ) {
		BPELProcessInfo info = getBPELProcessInfoFromMarker( marker );

		return( info == null ? null : info.processName );
	}
	
	public static String getBPELProcessIDFromMarker( Marker marker ) {
		BPELProcessInfo info = getBPELProcessInfoFromMarker( marker );
		
		return( info == null ? null : info.processId );
	}
}
