package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.Marker;

import java.util.UUID;

/**
 * A named thread of a trace; it places the records logged on it into computations.
 */
public interface Thread {

	String getName();

	Trace getTrace();

	Inventory getInventory();

	void addLogMessage(long position);

	Computation addBeginComputation(Marker marker, UUID pid, UUID cid);

	void addEndComputation(Marker marker, UUID pid, UUID cid);

	void addStateMarker(Marker marker, UUID pid, UUID cid);
}
