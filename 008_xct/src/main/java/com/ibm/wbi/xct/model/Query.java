package com.ibm.wbi.xct.model;

import java.util.List;

public interface Query {

	/**
	 * Every log message of the inventory, markers included, in file order.
	 */
	List<LogMessage> getLogMessages();
}
