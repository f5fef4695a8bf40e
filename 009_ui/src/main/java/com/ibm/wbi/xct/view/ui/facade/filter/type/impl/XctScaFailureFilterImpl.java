/*
 * Narrows the stop-marker filter to failed invocations. It overrides both recursive hooks of
 * XctScaStopFilterImpl, so the inherited getChildren and hasChildren walk the same computation
 * tree. They keep only SCA end markers whose invocation state, read through the property map, is
 * one of the failed states, and which isFiltered does not reject. Collection stays post-order like
 * the parent's, so failures of nested computations come before the failure of the computation that
 * encloses them.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.type.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;

import java.util.Iterator;
import java.util.List;

public class XctScaFailureFilterImpl extends XctScaStopFilterImpl  {

	public static final String ID = "soa.test.xct.ScaFailureFilter"; //$NON-NLS-1$


	public XctScaFailureFilterImpl() {
		super( ID, Messages._UI_HT_FailMarkerLabel );
	}

	/**
	 * Only select SCA end markers with a failure invocation state
	 */
	protected void collectSCAStopMarkers( Computation computation,  List scaStopRecords ) {
		if( computation == null || scaStopRecords == null ) {
			return;
		}

		List children = XctModelUtils.getSafeProgressList( computation );
		// Every nested computation is descended into whether or not it is filtered; only the end
		// markers themselves are checked against isFiltered.
		for( Iterator iter=children.iterator( ); iter.hasNext( ); ) {
			Progress next = (Progress)iter.next( );
			if( next instanceof Computation ) {
				collectSCAStopMarkers( (Computation)next, scaStopRecords );
			} 
		}	
		
		// check the end marker
		if( computation.getEnd( ) instanceof SCAMarker ) {
			SCAMarker end = (SCAMarker)computation.getEnd( );
			if( isFailureMarker( end ) && ! isFiltered( end ) ) {
				scaStopRecords.add( computation.getEnd( ) );
			}
		}
	}

	/**
	 * Only select SCA end markers with a failure invocation state
	 */
	protected boolean hasSCAStopMarkers(Computation computation) {
		if( computation == null ) {
			return false;
		}
		
		// The computation's own end marker is tested before its children, so a match here ends the
		// search without walking the subtree.
		if( computation.getEnd( ) instanceof SCAMarker ) {
			SCAMarker end = (SCAMarker)computation.getEnd( );
			if( isFailureMarker( end ) && ! isFiltered( end ) ) {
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
	
	
	private boolean isFailureMarker( SCAMarker marker ) {
		// check the marker state
		InvocationState state = getPropertyMap( ).getInvocationState( marker );
		// Exactly these seven failed states count; any other state, including a null one, gives
		// false.
		if( state == InvocationState.failedCallback 
			|| state == InvocationState.failedImportInvoke 
			|| state == InvocationState.failedRefInvoke 
			|| state == InvocationState.failedResultRetrieve 
			|| state == InvocationState.failedSubmitCallback 
			|| state == InvocationState.failedSubmitResult 
			|| state == InvocationState.failedTargetInvoke  ) {
			return true;
		}
		return false;
	}
}
