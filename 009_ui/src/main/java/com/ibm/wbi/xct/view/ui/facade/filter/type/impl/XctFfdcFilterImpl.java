package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the unfiltered FFDC messages of an Inventory as one flat list, gathered from all of its
 * root computations.
 */
public class XctFfdcFilterImpl extends XctFilterImpl  {

	public static final String ID = "soa.test.xct.FFDCFilter"; //$NON-NLS-1$


	//===========================================================================	
	public XctFfdcFilterImpl() {
		super( ID, Messages._UI_HT_FFDCRecordsLabel );
	}

	/**
	 * Provides a list of FFDC Messages found in the specified Input
	 * which are not filtered out
	 * 
	 * @param element	the model input
	 * @return Object[]	an array containing the FFDCMessage objects
	 */
	public Object[] getChildren( Object element ) {
		// Input that is not an Inventory yields an empty array, never null.
		final List logRecords = new LinkedList( );
		
		// only Inventory elements are handled
		if( element instanceof Inventory ) {
			final Inventory inventory = (Inventory)element;
			List roots = inventory.getRootComputations( );
			for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
				Computation next = (Computation)rootIter.next( );
				
				extractFFDCLogRecords( next, logRecords );
			}

		}

		return logRecords.toArray( );
	}

	/**
	 * Depth-first walk in child order, so messages come out in the order they occur in the tree.
	 */
	private void extractFFDCLogRecords( Computation computation,  List logRecords ) {
		if( computation == null || logRecords == null ) {
			return;
		}

		List children = XctModelUtils.getSafeProgressList( computation );
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			// ignore if record is filtered
			if( ! isFiltered( next ) ) {
				if( next instanceof Computation ) {
					extractFFDCLogRecords( (Computation)next, logRecords );
				} else if( next instanceof FFDCMessage ) {
					logRecords.add( next );
				}
			}
		}		
	}

	/**
	 * Determines if any FFDC Messages (which are not filtered) exist
	 * 
	 * @param element	the model input
	 * @return true if at least one unfiltered FFDC message exists
	 */
	public boolean hasChildren( Object element ) {
		// only Inventory elements are handled
		if( element instanceof Inventory ) {
			final Inventory inventory = (Inventory)element;
			List roots = inventory.getRootComputations( );
			for( Iterator rootIter=roots.iterator( ); rootIter.hasNext( ); ) {
				Computation next = (Computation)rootIter.next( );
				
				if( hasFFDCLogRecords( next ) ) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Applies the same filtering as extractFFDCLogRecords, so this is true exactly when
	 * getChildren would be non-empty. It stops at the first match.
	 */
	private boolean hasFFDCLogRecords( Computation c ) {
		if( c == null ) {
			return false;
		}
		
		List children = XctModelUtils.getSafeProgressList( c );
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			// ignore if record is filtered
			if( ! isFiltered( next ) ) {
				if( next instanceof Computation ) {
					if( hasFFDCLogRecords( (Computation)next ) ) {
						return true;
					}
				} else if( next instanceof FFDCMessage ) {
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
