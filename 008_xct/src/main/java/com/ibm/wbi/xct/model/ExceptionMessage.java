package com.ibm.wbi.xct.model;

/**
 * A log record that carries a stack trace.
 */
public interface ExceptionMessage extends LogMessage, ExceptionEntry {

}
