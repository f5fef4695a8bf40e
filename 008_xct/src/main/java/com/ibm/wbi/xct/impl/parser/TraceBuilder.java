package com.ibm.wbi.xct.impl.parser;

import java.util.List;

/**
 * Receives the records that the parser finds.
 */
public interface TraceBuilder {

	/**
	 * @param position the byte offset of the record's first line
	 * @param thread the thread id of the record header
	 * @param traceLines the lines of the record, the header first
	 */
	void addLogMessage(long position, String thread, List<String> traceLines);
}
