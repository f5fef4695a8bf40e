package com.ibm.wbi.xct.impl.model.sca.builder;

import com.ibm.wbi.xct.impl.Inventory;
import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.sca.SCAMarker;
import com.ibm.wbi.xct.impl.model.sca.SCAPart;
import com.ibm.wbi.xct.model.sca.PartType;

import java.util.UUID;

/**
 * Places an SCA marker on its thread like a BEGIN or END marker, then makes the SCA part of the
 * computation and joins it to its call.
 */
public class SCABuilder {

	private final InvocationStyle style;

	SCABuilder(InvocationStyle style) {
		this.style = style;
	}

	void add(PartType type, boolean begin, Thread t, UUID pid, UUID cid, SCAMarker marker) {
		Inventory inventory = t.getInventory();
		Computation computation;
		if (begin) {
			computation = t.addBeginComputation(marker, pid, cid);
		} else {
			t.addEndComputation(marker, pid, cid);
			computation = inventory.getComputation(cid);
		}
		SCAPart part = (SCAPart) inventory.getSCA(computation);
		if (part == null) {
			part = SCAPart.create(type, computation);
			inventory.putSCA(part);
		}
		if (part.getCall() == null)
			part.join(style.newCall(), marker.getTicket());
		if (type == PartType.ReferenceInvocation && marker.getTicket() != null)
			part.registerTicket(marker.getTicket());
	}
}
