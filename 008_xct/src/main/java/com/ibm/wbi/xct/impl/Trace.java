package com.ibm.wbi.xct.impl;

import java.io.File;
import java.util.List;

public interface Trace extends com.ibm.wbi.xct.model.Trace {

	Inventory getInventory();

	@Override
	File getDir();

	/**
	 * The lines of the record at the byte offset.
	 */
	List<String> getTraceLines(long offset);
}
