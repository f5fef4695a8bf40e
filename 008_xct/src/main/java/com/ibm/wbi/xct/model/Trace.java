package com.ibm.wbi.xct.model;

import java.io.File;

/**
 * A loaded log file.
 */
public interface Trace {

	/**
	 * The base directory the file was added with.
	 */
	File getDir();
}
