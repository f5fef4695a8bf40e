package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.Marker;

import java.util.UUID;

/**
 * The thread of a computation known only as the parent of another one, until its own markers are
 * read; nothing is logged on it.
 */
public class UnknownThread implements Thread {

	private final Inventory inventory;

	public UnknownThread(Inventory inventory) {
		this.inventory = inventory;
	}

	@Override
	public String getName() {
		return "unknown";
	}

	@Override
	public Trace getTrace() {
		return null;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	@Override
	public void addLogMessage(long position) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Computation addBeginComputation(Marker marker, UUID pid, UUID cid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addEndComputation(Marker marker, UUID pid, UUID cid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addStateMarker(Marker marker, UUID pid, UUID cid) {
		throw new UnsupportedOperationException();
	}
}
