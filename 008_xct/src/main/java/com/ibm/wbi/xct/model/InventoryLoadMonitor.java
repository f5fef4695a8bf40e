/*
 * Passed to Inventory.load to follow the progress of a load.
 */
package com.ibm.wbi.xct.model;

import java.io.File;

public interface InventoryLoadMonitor {

	void begin(long totalKBytes);

	void end();

	int getGranularity();

	boolean isStopped();

	void loaded(long kbytes);

	void setCurrentFile(File file);
}
