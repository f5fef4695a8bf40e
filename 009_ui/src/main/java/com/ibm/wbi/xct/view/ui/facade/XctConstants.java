package com.ibm.wbi.xct.view.ui.facade;

/**
 * Constants for the XctView
 */
public class XctConstants {
	/** The id for Xct tracing */
	public static final String XCT_TRACE_ASPECT = "XctTrace";
}
