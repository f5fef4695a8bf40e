package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.impl.Inventory;
import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.model.ExceptionEntry;
import com.ibm.wbi.xct.model.FFDC;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.Trace;
import com.ibm.wbi.xct.model.Visitor;
import com.ibm.wbi.xct.model.annotations.Annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A computation of a thread. Its cid is the one of its markers; an anonymous computation, which
 * holds records logged outside any marker, gets a generated one.
 */
public class Computation implements com.ibm.wbi.xct.model.Computation {

	private Thread thread;
	private final UUID cid;
	private final boolean anonymous;
	private Computation parent;
	private Marker begin;
	private Marker end;
	private boolean ended;
	private final List<Progress> progress = new ArrayList<Progress>();

	/**
	 * An anonymous computation.
	 */
	public Computation(Thread thread) {
		this.thread = thread;
		this.cid = UUID.randomUUID();
		this.anonymous = true;
	}

	/**
	 * A computation known only by its id, as the parent of another one.
	 */
	public Computation(Thread thread, UUID id) {
		this.thread = thread;
		this.cid = id;
		this.anonymous = false;
	}

	public Computation(Thread thread, Computation parent, UUID cid) {
		this(thread, cid);
		setParent(parent);
	}

	public UUID getCid() {
		return cid;
	}

	public UUID getPid() {
		return parent == null ? null : parent.getCid();
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	/**
	 * Makes this computation a child of the parent, after the parent's progress so far.
	 */
	public void setParent(Computation parent) {
		this.parent = parent;
		if (parent != null)
			parent.progress.add(this);
	}

	/**
	 * Begins without a marker: the BEGIN marker was not logged.
	 */
	public void begin() {
	}

	public void begin(Marker marker) {
		begin = marker;
		marker.setKind(Marker.Kind.BEGIN);
		marker.setParent(this);
		getInventory().register(marker);
	}

	/**
	 * Ends without a marker: the END marker was lost.
	 */
	public void end() {
		ended = true;
	}

	public void end(Marker marker) {
		end = marker;
		ended = true;
		marker.setKind(Marker.Kind.END);
		marker.setParent(this);
		getInventory().register(marker);
	}

	public boolean hasEnded() {
		return ended;
	}

	/**
	 * Adds a record; a plain record is replaced by an FFDC or exception record where it is one.
	 */
	public void add(LogMessage log) {
		if (!(log instanceof Marker))
			log = log.classify();
		log.setParent(this);
		progress.add(log);
		getInventory().register(log);
	}

	@Override
	public Computation getParent() {
		return parent;
	}

	@Override
	public Inventory getInventory() {
		return thread.getInventory();
	}

	@Override
	public com.ibm.wbi.xct.model.Computation getRoot() {
		Computation root = this;
		while (root.parent != null)
			root = root.parent;
		return root;
	}

	@Override
	public Marker getBegin() {
		return begin;
	}

	@Override
	public Marker getEnd() {
		return end;
	}

	@Override
	public List<Progress> getProgress() {
		return progress;
	}

	/**
	 * The annotations of the begin marker, the state markers and the end marker.
	 */
	@Override
	public List<Annotation> getAnnotations() {
		List<Annotation> annotations = new ArrayList<Annotation>();
		if (begin != null)
			annotations.addAll(begin.getAnnotations());
		for (Progress p : new ArrayList<Progress>(progress))
			if (p instanceof Marker)
				annotations.addAll(((Marker) p).getAnnotations());
		if (end != null)
			annotations.addAll(end.getAnnotations());
		return annotations;
	}

	@Override
	public Trace getTrace() {
		return thread.getTrace();
	}

	@Override
	public void accept(Visitor visitor) {
		for (Progress p : new ArrayList<Progress>(progress)) {
			if (p instanceof com.ibm.wbi.xct.model.Computation)
				visitor.visit((com.ibm.wbi.xct.model.Computation) p);
			else if (p instanceof FFDC)
				visitor.visit((FFDC) p);
			else if (p instanceof ExceptionEntry)
				visitor.visit((ExceptionEntry) p);
			else
				visitor.visit((com.ibm.wbi.xct.model.LogMessage) p);
		}
	}

	@Override
	public String toString() {
		return "Computation " + (anonymous ? "anonymous" : cid) + " thread:" + thread.getName();
	}
}
