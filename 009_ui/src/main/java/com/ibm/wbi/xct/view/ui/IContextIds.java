/*
 * Defines the plug-in identifier, a dotted prefix, and string keys made by appending a short code
 * to that prefix. The keys are two preference keys plus context ids for the viewer, the load
 * dialogs, the properties dialog and the find dialog. The interface has no methods, so users reach
 * the constants by qualified name or by implementing it. Every key derives from PREFIX_ID, so
 * changing PLUGIN_ID changes all keys at once. XctViewPlugin declares its own PLUGIN_ID with the
 * same text as a separate constant, so the two must be kept equal by hand.
 */
package com.ibm.wbi.xct.view.ui;

/**
 * The Context IDs for the viewer, filter and property dialogs.
 *
 */
public interface IContextIds 
{
	 /**
	  * The trailing intern() binds only to the last literal, before the concatenation. Because of
	  * that method call the initializer is not a compile-time constant, so this field is set when
	  * the interface initializes, unlike the other fields.
	  */
	 public static final String copyright = "Licensed Material - Property of Acme " + " 5724-I66 (C) Copyright Acme Corporation 2005, 2012 - All Rights Reserved. " + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Acme Corp.".intern();

	/**
	 * The plugin ID
	 */
	 public static final String PLUGIN_ID = "com.ibm.wbi.xct.view.ui";

	/**
	 * The ID Prefix
	 */
	 public static final String PREFIX_ID = PLUGIN_ID + ".";

    /**
     * Preference to use the Console mode for the Client
     */
    public static final String PREF_XCT_USE_CONSOLE = PREFIX_ID + "pref0005";
    
    /**
     * Preference to bring the view to the top always
     */
    public static final String PREF_XCT_BRING_TO_TOP = PREFIX_ID + "pref0010";    
    	 
	/**
	 * The Viewer Context IDs.
	 */
	 public static final String HT_VIEW_TREE = PREFIX_ID + "xctv0010";

	 /**
	  * Each key is PREFIX_ID plus a code; this one is com.ibm.wbi.xct.view.ui.xctv0020. These are
	  * constant expressions, so their values are inlined into compiled callers, and a changed code
	  * reaches those callers only when they are recompiled.
	  */
	 public static final String HT_VIEW_PART = PREFIX_ID + "xctv0020";
	 
	 public static final String HT_VIEW_LOG = PREFIX_ID + "xctv0030";
	 
	 public static final String HT_VIEW_FILTER = PREFIX_ID + "xctv0050";
	 
	 public static final String HT_VIEW_XCT_STATE = PREFIX_ID + "xctv0053";
	 
	 public static final String HT_VIEW_SAVE_CLIENT= PREFIX_ID + "xctv0055";	 
	
	/**
	 * Context IDs for the Load XCT Dialog
	 * 
	 */
	public static final String HT_LOAD_FILE_RADIO= PREFIX_ID + "xctw0005";
	/**
	 * Each load source follows one pattern: a radio, then its text, combo or viewer control, and
	 * often a browse button. The codes rise in steps of five from 0005 to 0060 across the four
	 * sources.
	 */
	public static final String HT_LOAD_FILE_TEXT= PREFIX_ID + "xctw0010";
	public static final String HT_LOAD_FILE_BROWSE= PREFIX_ID + "xctw0015";
	
	public static final String HT_LOAD_CONSOLE_RADIO = PREFIX_ID + "xctw0020";
	public static final String HT_LOAD_CONSOLE_COMBO = PREFIX_ID + "xctw0025";
	
	public static final String HT_LOAD_LOG_RADIO = PREFIX_ID + "xctw0030";
	public static final String HT_LOAD_LOG_VIEWER= PREFIX_ID + "xctw0035";
	public static final String HT_LOAD_LOG_TEXT = PREFIX_ID + "xctw0040";
	public static final String HT_LOAD_LOG_BROWSE = PREFIX_ID + "xctw0045";
						
	public static final String HT_LOAD_WORKSPACE_RADIO = PREFIX_ID + "xctw0050";
	public static final String HT_LOAD_WORKSPACE_TEXT = PREFIX_ID + "xctw0055";
	public static final String HT_LOAD_WORKSPACE_BROWSE = PREFIX_ID + "xctw0060";

	public static final String HT_LOAD_FILE_DIALOG_VIEWER= PREFIX_ID + "xctf0005";
	public static final String HT_LOAD_FILE_DIALOG_FILES= PREFIX_ID + "xctf0010";
	public static final String HT_LOAD_FILE_DIALOG_FILTER= PREFIX_ID + "xctf0015";
	public static final String HT_LOAD_FILE_DIALOG_SIZE= PREFIX_ID + "xctf0020";
	public static final String HT_LOAD_FILE_DIALOG_LOCALE= PREFIX_ID + "xctf0025";	
	public static final String HT_LOAD_FILE_DIALOG_ENCODING= PREFIX_ID + "xctf0030";
	
	public static final String HT_LOAD_LOG_DIALOG_VIEWER= PREFIX_ID + "xctl0005";
	
	/**
	 * This key continues the xctw series after HT_LOAD_WORKSPACE_BROWSE at 0060, although the file
	 * and log dialog viewers use their own xctf and xctl series. A new xctw key therefore must not
	 * take 0065.
	 */
	public static final String HT_LOAD_WORKSPACE_DIALOG_VIEWER= PREFIX_ID + "xctw0065";

	
	/** 
	 * Constant for definitions for the properties dialog.
	 */
	public static final String HT_PROP_DIALOG_TIMESTAMP = PREFIX_ID + "xctp0005";
	public static final String HT_PROP_DIALOG_THREAD = PREFIX_ID + "xctp0010";
	/**
	 * The two buttons take 0012 and 0013, and the translated contents take 0017, between the
	 * multiples of five, so the neighbouring keys keep their step-of-five codes.
	 */
	public static final String HT_PROP_DIALOG_RAWBUTTON = PREFIX_ID + "xctp0012";
	public static final String HT_PROP_DIALOG_XLATEDBUTTON = PREFIX_ID + "xctp0013";
	public static final String HT_PROP_DIALOG_RAWCONTENTS = PREFIX_ID + "xctp0015";
	public static final String HT_PROP_DIALOG_XLATEDCONTENTS = PREFIX_ID + "xctp0017";
	public static final String HT_PROP_DIALOG_DATA = PREFIX_ID + "xctp0020";

	/**
	 * The find dialog keys use a separate find prefix with its own step-of-five numbering from
	 * 0005 to 0040.
	 */
	public static final String HT_FIND_DIALOG_FINDTEXT = PREFIX_ID + "find0005";
	public static final String HT_FIND_DIALOG_TYPESCOPE = PREFIX_ID + "find0010";
	public static final String HT_FIND_DIALOG_TIMESCOPE = PREFIX_ID + "find0015";
	public static final String HT_FIND_DIALOG_THREADSCOPE = PREFIX_ID + "find0020";
	public static final String HT_FIND_DIALOG_CONTENTSCOPE = PREFIX_ID + "find0025";
	public static final String HT_FIND_DIALOG_INPUTDATA = PREFIX_ID + "find0030";
	public static final String HT_FIND_DIALOG_OUTPUTDATA = PREFIX_ID + "find0035";
	public static final String HT_FIND_DIALOG_FFDCDATA = PREFIX_ID + "find0040";

}
