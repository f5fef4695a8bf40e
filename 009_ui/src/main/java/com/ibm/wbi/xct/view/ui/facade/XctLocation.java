package com.ibm.wbi.xct.view.ui.facade;

import java.io.File;

/**
 * A single xct location: a log/trace/sysout file and
 * the base directory it belongs to
 */
public interface XctLocation {

	/**
	 * @return	the base directory of this source. 
	 */
	public File getBaseDirectory();
	
	/**
	 * @return	the file of this source. 
	 */
	public File    getFile();
}
