package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.LogMessage;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.SCA;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * The inventory as the parser and the model builders see it.
 */
public interface Inventory extends com.ibm.wbi.xct.model.Inventory {

	Computation getComputation(UUID cid);

	void put(Computation computation);

	/**
	 * Records a message of the query, in file order.
	 */
	void register(LogMessage message);

	/**
	 * Records the SCA part of its computation.
	 */
	void putSCA(SCA part);

	/**
	 * The deferred requests by the ticket their reference invocation returned.
	 */
	Map<String, DeferredRequest> getTickets();

	Charset getCharset();
}
