package com.ibm.wbi.xct.model;

/**
 * An entry of the trace tree: a computation or a log message.
 */
public interface Progress {

	Computation getParent();

	Inventory getInventory();
}
