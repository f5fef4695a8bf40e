package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.LogMessage;
import com.ibm.wbi.xct.impl.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Tracks which computation is open on one named thread and rebuilds the parent and child links
 * from BEGIN and END markers, tolerating lost markers.
 */
class ThreadImpl implements Thread {

	private final String name;
	private final List<Computation> computations = new ArrayList<Computation>();
	private final TraceImpl trace;

	private Computation currentComputation;

	public ThreadImpl(TraceImpl trace, String name) {
		AssertionException.assertFalse(trace == null);
		this.trace = trace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public TraceImpl getTrace() {
		return trace;
	}

	public List<Computation> getComputations() {
		return computations;
	}

	public Computation addBeginComputation(Marker marker, UUID pid, UUID cid) {
		// With no open computation, the BEGIN simply opens a new one.
		if (currentComputation == null) {
			/*
			 * This thread has yet to do anything -- create a new computation
			 */
			currentComputation = makeComputation(pid, cid);
			currentComputation.begin(marker);
		} else if (currentComputation.getCid().equals(cid)) {
			/*
			 * if we are currently dealing with cid, then it is a protocol error
			 * if it starts again...
			 */
			throw new IllegalStateException();
		} else if (currentComputation.getCid().equals(pid)) {
			/*
			 * If the last computation on this thread is pid, then we have a
			 * synchronous call
			 */
			Computation newComputation = makeComputation(pid, cid);
			newComputation.begin(marker);

			/* Record the new computation as the current computation */
			currentComputation = newComputation;
		} else if (currentComputation.getPid() == null) {
			/*
			 * We are not currently in a thread of control and we are about to
			 * begin a new one. End the current one (even though it didn't
			 * begin) and create/begin a new one
			 */
			currentComputation.end();

			currentComputation = makeComputation(pid, cid);
			currentComputation.begin(marker);
		} else if (currentComputation.getPid().equals(pid)) {
			/*
			 * The current computation did not end properly. Finish it here.
			 */
			currentComputation.end();

			/* Compute the new computation */
			currentComputation = makeComputation(pid, cid);
			currentComputation.begin(marker);
		} else {
			/*
			 * If the the thread parent is different from last pid, then this is
			 * an asynchronous call
			 */

			/*
			 * The previous computation has not ended
			 */

			/*
			 * Set the currentComputation to the new computation begin called
			 */
			currentComputation = makeComputation(pid, cid);
			currentComputation.begin(marker);
		}

		return currentComputation;
	}

	private Computation makeComputation(UUID pid, UUID cid) {
		Inventory inventory = getInventory();

		// Make a computation to be the parent if pid does not exist
		Computation parent = inventory.getComputation(pid);
		if (parent == null) {
			parent = new Computation(new UnknownThread(getInventory()), pid);
			inventory.put(parent);
		}

		Computation computation = inventory.getComputation(cid);
		if (computation != null) {
			// A cid already seen on this thread must keep the parent it was first given.
			if (computation.getThread().equals(this)) {
				AssertionException.assertTrue(computation.getParent().getCid().equals(pid));
			} else {
				// The thread started out as an anonymous, unknown
				computation.setThread(this);
				AssertionException.assertTrue(computation.getParent() == null);
				computation.setParent(parent);
			}
		} else {
			computation = new Computation(this, parent, cid);
			inventory.put(computation);
		}
		return computation;
	}

	/**
	 * Creates a computation with no ids, used for log lines seen outside any BEGIN.
	 */
	private Computation makeComputation() {
		Inventory inventory = getInventory();

		Computation computation = new Computation(this);
		inventory.put(computation);
		return computation;
	}

	/*
	 * MUST match the end to the last thread started
	 */
	public void addEndComputation(Marker marker, UUID pid, UUID cid) {
		if (currentComputation == null) {
			/*
			 * This thread has never been through a BEGIN, end called is OK --
			 * create a new currentComputation
			 */
			currentComputation = makeComputation(pid, cid);
			currentComputation.end(marker);
			currentComputation = null;
		} else if (currentComputation.hasEnded()) {
			/*
			 * still in a thread of control, but the END marker for this thread
			 * and cid is missing
			 */
			currentComputation = makeComputation(pid, cid);
			currentComputation.end(marker);
			currentComputation = null;
		} else if (currentComputation.getCid().equals(pid)) {
			/*
			 * pid and currentComputation are the same still in a thread -- end
			 * called for a beginning call, which may be an async
			 */
			/* Compute the new computation */
			Computation computation = makeComputation(pid, cid);
			computation.end(marker);
		} else if (currentComputation.getCid().equals(cid)) {
			/*
			 * cid and currentComputation are the same still in a thread of
			 * control -- END for a beginning call
			 */
			currentComputation.end(marker);

			/*
			 * this thread has ended
			 */
			Computation parent = currentComputation.getParent();
			// Control returns to the parent only when it runs on this same thread; otherwise
			// nothing is left open.
			if (parent != null && equals(parent.getThread())) {
				currentComputation = parent;
			} else {
				/*
				 * No parent on this thread
				 */
				currentComputation = null;
			}
		} else if (!currentComputation.isAnonymous() && currentComputation.getPid().equals(pid)) {
			/*
			 * still in a thread of control -- BEGIN for the next thread of
			 * control must be missing
			 */
			currentComputation.end();

			currentComputation = makeComputation(pid, cid);
			currentComputation.end(marker);

			Computation parent = currentComputation.getParent();
			if (parent != null && equals(parent.getThread())) {
				// A parent being resumed on this thread must still be open.
				AssertionException.assertFalse(parent.hasEnded());
				currentComputation = parent;
			} else {
				/*
				 * No parent on this thread
				 */
				currentComputation = null;
			}
		} else {
			if (currentComputation.isAnonymous()) {
				/*
				 * The BEGIN of the computation has been lost
				 */
				Computation computation = makeComputation(pid, cid);
				/*
				 * Here, the END of the anonymous and the BEGIN of the
				 * newComputation must be missing
				 */
				computation.end(marker);
				currentComputation = null;
			} else {
				/*
				 * The BEGIN of the computation has been lost AND the
				 * thread-of-control has been lost
				 */
				Computation computation = makeComputation(pid, cid);
				/*
				 * Here, the END of the anonymous and the BEGIN of the
				 * newComputation must be missing
				 */
				computation.end(marker);
				currentComputation = null;
			}
		}

		// After any END, whatever stays current must be the pid or the cid of that marker.
		if (currentComputation != null) {
			/*
			 * We expect that we must be in what we started (pid) or are ending
			 * (cid).
			 */
			if (!currentComputation.getCid().equals(pid) && !currentComputation.getCid().equals(cid))
				throw new IllegalStateException();
		}
	}

	public void addLogMessage(long position) {
		// Log lines before any BEGIN start an anonymous computation, so every message belongs to
		// some computation.
		if (currentComputation == null) {
			currentComputation = makeComputation();
			currentComputation.begin();
		}
		currentComputation.add(new LogMessage(this, position));
	}

	/**
	 * A STATE marker goes to the computation it names, else where a plain record would go.
	 */
	public void addStateMarker(Marker marker, UUID pid, UUID cid) {
		Computation computation = getInventory().getComputation(cid);
		if (computation == null) {
			if (currentComputation == null) {
				currentComputation = makeComputation();
				currentComputation.begin();
			}
			computation = currentComputation;
		}
		computation.add(marker);
	}

	public Inventory getInventory() {
		TraceImpl trace = getTrace();
		return trace == null ? null : trace.getInventory();
	}
}
