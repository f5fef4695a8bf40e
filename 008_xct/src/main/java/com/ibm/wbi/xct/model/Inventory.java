package com.ibm.wbi.xct.model;

import com.ibm.wbi.xct.model.sca.SCA;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * The log files of one load and the computations found in them. Files added and not yet loaded
 * are loaded by the first query.
 */
public interface Inventory {

	List<Computation> getRootComputations();

	/**
	 * The SCA part whose computation is the given one, or null.
	 */
	SCA getSCA(Computation computation);

	/**
	 * Registers the file at dir/file; file is relative to dir.
	 */
	void add(File dir, File file);

	void load(InventoryLoadMonitor monitor) throws IOException;

	/**
	 * Reads what was appended to the loaded files; throws IllegalStateException when a file got
	 * shorter, so the inventory must be loaded again.
	 */
	void refresh();

	void release();

	void setCharset(Charset charset);

	void setLocale(Locale locale);

	Locale getLocale();

	Query getQuery();
}
