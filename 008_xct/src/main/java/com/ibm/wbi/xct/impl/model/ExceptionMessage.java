package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.impl.Thread;

/**
 * A record that holds a stack trace.
 */
public class ExceptionMessage extends LogMessage implements com.ibm.wbi.xct.model.ExceptionMessage {

	public ExceptionMessage(Thread thread, long position) {
		super(thread, position);
	}
}
