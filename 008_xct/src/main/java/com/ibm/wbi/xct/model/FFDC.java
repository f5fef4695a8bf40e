package com.ibm.wbi.xct.model;

import java.io.File;

/**
 * An FFDC incident.
 */
public interface FFDC extends Progress {

	/**
	 * The incident file.
	 */
	File getFile();
}
