/*
 * Walks the callback sample log through Collector.getChildren and checks which entries it
 * collects. The inventory's children are its root computations. Below a reference invocation it
 * yields the target invocation and the message inside the callback invocation, not the callback
 * invocation itself. The third root yields only its exception message and no FFDC entry.
 */
package com.ibm.wbi.xct.example.ida;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionMessage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Svc;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;

class CollectorTest {

	@Test
	void collectsPartsMessagesAndExceptionsButNoFFDC() {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("src/test/resources/xct/logs-cb"), new File("server1/SystemOut.log"));
		Collector collector = new Collector();
		List<Object> roots = collector.getChildren(inventory);
		assertEquals(inventory.getRootComputations(), roots);

		// Descends from the second root to its first child, the request, and then to the reference
		// invocation under it.
		Computation request = (Computation) collector.getChildren(roots.get(1)).get(0);
		SCA reference = (SCA) collector.getChildren(request).get(0);
		List<Object> parts = collector.getChildren(reference);
		assertEquals(2, parts.size());
		assertTrue(parts.get(0) instanceof TargetInvocation);
		// the callback invocation is not collected itself, only its children
		assertTrue(((LogMessage) parts.get(1)).getTraceLines().get(0).endsWith("Stock reserved for order 4712"));

		List<Object> last = collector.getChildren(roots.get(2));
		assertEquals(1, last.size());
		assertTrue(last.get(0) instanceof ExceptionMessage);
	}
}
