package com.ibm.wbi.xct.model.annotations;

/**
 * A data file that belongs to an annotation.
 */
public interface Attachment {

	String getRelativePath();
}
