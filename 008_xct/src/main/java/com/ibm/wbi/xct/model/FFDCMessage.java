package com.ibm.wbi.xct.model;

/**
 * A log record that announces an FFDC incident.
 */
public interface FFDCMessage extends LogMessage, FFDC {

}
