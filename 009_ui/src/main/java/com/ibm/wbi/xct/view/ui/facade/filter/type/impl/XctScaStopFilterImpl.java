/*
 * Lists the SCA end markers of an Inventory as one flat list, walking from each root computation
 * through nested computations. getChildren and hasChildren delegate to the protected
 * collectSCAStopMarkers and hasSCAStopMarkers. Subclasses override these hooks to narrow which end
 * markers count while keeping the same traversal and entry points. An end marker is taken when it
 * is an SCAMarker that isFiltered does not reject, and null or non-Inventory input yields an empty
 * array or false.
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

public class XctScaStopFilterImpl extends XctFilterImpl  {

	public static final String ID = "soa.test.xct.ScaStopFilter"; //$NON-NLS-1$


	public XctScaStopFilterImpl() {
		super( ID, Messages._UI_HT_EndMarkerLabel );
	}

    /**
     * Lets a subclass register under its own filter ID and label while reusing this traversal.
     */
    protected XctScaStopFilterImpl(String filterID, String name ) {
		super( filterID, name );		 
	}

	public boolean hasChildren( Object element ) {
    	if( element == null ) {
    		return false;
    	}
    	if( element instanceof Inventory ) {
    		final Inventory inventory = (Inventory)element;
    		List roots = inventory.getRootComputations( );
    		for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
    			Computation next = (Computation)rootIter.next( );
    			
    			if( hasSCAStopMarkers( next ) ) {
    				return true;
    			}
    		}
    	}
        return false;
    }

    public Object[] getChildren( Object element ) {
    	if( element == null ) {
    		return new Object[0];
    	}
		final List results = new LinkedList( );

		// only Inventory elements are handled
		if( element instanceof Inventory ) {
			final Inventory inventory = (Inventory)element;
			List roots = inventory.getRootComputations( );
			for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
				Computation next = (Computation)rootIter.next( );
				
				collectSCAStopMarkers( next, results );
			}
		}

		return results.toArray( );
    }

	protected void collectSCAStopMarkers( Computation computation,  List results ) {
		if( computation == null || results == null ) {
			return;
		}

		// iterate thru the subsequences
		List children = XctModelUtils.getSafeProgressList( computation );
		// Children are visited before the computation's own end marker, so for a root A containing
		// computation B the result is [B's end, A's end].
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			if( next instanceof Computation ) {
				collectSCAStopMarkers( (Computation)next, results );
			} 
		}	

		// check the end marker
		if( computation.getEnd( ) instanceof SCAMarker ) {
			if( ! isFiltered( computation.getEnd( ) ) ) {
				results.add( computation.getEnd( ) );
			}
		}
	}
	
	protected boolean hasSCAStopMarkers(Computation computation) {
		if( computation == null ) {
			return false;
		}
		
		// Unlike collection, the search tests the own end marker first; order does not matter for
		// a yes/no answer, and a match skips the subtree.
		if( computation.getEnd( ) instanceof SCAMarker ) {
			if( ! isFiltered( computation.getEnd( ) ) ) {
				return true;
			}
		}
		
		List children = XctModelUtils.getSafeProgressList( computation );
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			if( next instanceof Computation ) {
				if( hasSCAStopMarkers( (Computation)next ) ) {
					return true;
				}
			}
		}		
		
		return false;
	}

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
