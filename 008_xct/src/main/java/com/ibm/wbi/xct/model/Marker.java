package com.ibm.wbi.xct.model;

import com.ibm.wbi.xct.model.annotations.Annotation;

import java.util.List;
import java.util.UUID;

/**
 * A log record written by the cross-component trace.
 */
public interface Marker extends LogMessage {

	enum Kind {
		BEGIN, END, STATE
	}

	Kind getKind();

	UUID getId();

	List<Annotation> getAnnotations();
}
