package com.ibm.wbi.xct.model;

import com.ibm.wbi.xct.model.annotations.Annotation;

import java.util.List;

/**
 * A unit of work between a BEGIN and an END marker; its progress holds, in log order, the log
 * messages and the child computations, without its own begin and end markers.
 */
public interface Computation extends Progress {

	Computation getRoot();

	Marker getBegin();

	Marker getEnd();

	List<Progress> getProgress();

	List<Annotation> getAnnotations();

	Trace getTrace();

	/**
	 * Visits the direct children, never this computation.
	 */
	void accept(Visitor visitor);
}
