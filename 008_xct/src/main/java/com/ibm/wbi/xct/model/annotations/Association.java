package com.ibm.wbi.xct.model.annotations;

/**
 * A named list of values that joins a marker to something else, such as a process instance.
 */
public interface Association {

	String getName();

	String[] getAssociatedValues();
}
