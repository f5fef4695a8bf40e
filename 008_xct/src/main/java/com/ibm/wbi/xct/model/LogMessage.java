package com.ibm.wbi.xct.model;

import java.util.List;

/**
 * One record of a log file, read lazily from its byte offset.
 */
public interface LogMessage extends Progress {

	long getFp();

	/**
	 * The raw text between the brackets of the record header.
	 */
	String getTimestamp();

	String getThreadID();

	List<String> getTraceLines();

	boolean hasStackTrace();

	/**
	 * The FFDC incident this record announces, or null.
	 */
	FFDC getFFDC();
}
