/*
 * Lists the SCA begin markers of an Inventory as one flat list. getChildren and hasChildren start
 * at each root computation and recurse through nested computations from
 * XctModelUtils.getSafeProgressList. They take a computation's begin marker when it is an
 * SCAMarker that isFiltered does not reject. Collection is pre-order, so for a root A containing
 * computation B the result is [A's begin, B's begin], while hasChildren runs the same walk but
 * stops at the first match. Null or non-Inventory input gives an empty array or false, and
 * getParent and isHierarchy report no tree structure.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XctScaStartFilterImpl extends XctFilterImpl  {

	public static final String ID = "soa.test.xct.ScaStartFilter"; //$NON-NLS-1$


	//===========================================================================	
	public XctScaStartFilterImpl() {
		super( ID, Messages._UI_HT_StartMarkerLabel );
	}

    

    //===========================================================================	
    /**
     * Return true if the input is an Inventory with at least one
     * unfiltered SCA start marker.
     * 
     * @param element	the model input
     * @return boolean	true if an unfiltered SCA start marker exists
     */
    public boolean hasChildren( Object element ) {
    	// Null returns early; any other non-Inventory input also ends at false below.
    	if( element == null ) {
    		return false;
    	}
    	if( element instanceof Inventory ) {
    		final Inventory inventory = (Inventory)element;
    		List roots = inventory.getRootComputations( );
    		for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
    			Computation next = (Computation)rootIter.next( );
    			
    			if( hasSCAStartMarkers( next ) ) {
    				return true;
    			}
    		}
    	}
        return false;
    }

    /**
     * Return all the unfiltered SCA start markers
     * 
     * @param element	the model input
     * @return Object[]
     */
    public Object[] getChildren( Object element ) {
    	if( element == null ) {
    		return new Object[0];
    	}
		// A LinkedList keeps markers in discovery order for the final toArray.
		final List scaStartRecords = new LinkedList( );

		// only Inventory elements are handled
		if( element instanceof Inventory ) {
			final Inventory inventory = (Inventory)element;
			List roots = inventory.getRootComputations( );
			for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
				Computation next = (Computation)rootIter.next( );
				
				collectSCAStartMarkers( next, scaStartRecords );
			}
		}

		return scaStartRecords.toArray( );
    }

	private void collectSCAStartMarkers( Computation computation,  List scaStartRecords ) {
		if( computation == null || scaStartRecords == null ) {
			return;
		}

		// check the start marker
		if( computation.getBegin( ) instanceof SCAMarker ) {
			// The begin marker is added before the children are visited, which puts an outer
			// computation's start ahead of every nested start.
			if( ! isFiltered( computation.getBegin( ) ) ) {
				scaStartRecords.add( computation.getBegin( ) );
			}
		}
		
		// iterate thru the children
		List children = XctModelUtils.getSafeProgressList( computation );
		// Only nested computations are followed; other progress entries are skipped because start
		// markers are read from computations themselves.
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			if( next instanceof Computation ) {
				collectSCAStartMarkers( (Computation)next, scaStartRecords );
			} 
		}	

	}
	
	private boolean hasSCAStartMarkers(Computation computation) {
		if( computation == null ) {
			return false;
		}
		
		// The computation's own begin marker is checked first, so a match returns without walking
		// its children.
		if( computation.getBegin( ) instanceof SCAMarker ) {
			if( ! isFiltered( computation.getBegin( ) ) ) {
				return true;
			}
		}
		
		List children = XctModelUtils.getSafeProgressList( computation );
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			if( next instanceof Computation ) {
				if( hasSCAStartMarkers( (Computation)next ) ) {
					return true;
				}
			}
		}		
		
		return false;
	}
	
	
	//===========================================================================	
	/*
	 * Flat list: no parent and no hierarchy.
	 */
	public Object getParent( Object element ) {
		return null;
	}
	
	public boolean isHierarchy() {
		return false;
	}
}
