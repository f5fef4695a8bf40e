/*
 * A log record that also carries an id and a kind. Computation.begin and end switch the kind to
 * BEGIN or END, so a marker only added as progress stays STATE. Annotations are parsed from the
 * record's lines on the first request and kept.
 */
package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.model.annotations.Annotation;

import java.util.List;
import java.util.UUID;

/**
 * An XCT marker. It is a STATE marker until a computation begins or ends with it.
 */
public class Marker extends LogMessage implements com.ibm.wbi.xct.model.Marker {

	private final UUID id;
	private Kind kind = Kind.STATE;
	private List<Annotation> annotations;

	public Marker(Thread thread, UUID id, long position) {
		super(thread, position);
		this.id = id;
	}

	void setKind(Kind kind) {
		this.kind = kind;
	}

	@Override
	public Kind getKind() {
		return kind;
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public List<Annotation> getAnnotations() {
		// The trace lines are read and parsed only on the first call; later calls return the same
		// list.
		if (annotations == null)
			annotations = Annotations.parse(getTraceLines());
		return annotations;
	}

	@Override
	public String toString() {
		return kind + " marker " + id;
	}
}
