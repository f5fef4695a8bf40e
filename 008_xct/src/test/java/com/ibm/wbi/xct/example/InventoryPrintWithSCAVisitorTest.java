/*
 * Checks the text that InventoryPrintWithSCAVisitor prints for an inventory: nesting shown by tab
 * depth, the caller of each reference invocation, and the records inside computations. The printed
 * helper captures System.out while printing and restores it afterwards. One test reads the sync
 * sample log. The other writes a two-marker log whose result retrieve carries a ticket that no
 * reference invocation registered, so its component and caller print as unknown.
 */
package com.ibm.wbi.xct.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Svc;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

class InventoryPrintWithSCAVisitorTest {

	@Test
	void printsNestedCallsWithTheirCaller() {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("src/test/resources/xct/logs-sync"), new File("server1/SystemOut.log"));
		String s = printed(inventory);
		// The outermost reference invocation has no caller, so it prints caller:null.
		assertTrue(s.contains("\n\t\tBEGIN ReferenceInvocation OrderModule Shipping element:ShippingIF.ship  caller:null"), s);
		assertTrue(s.contains("\n\t\t\tBEGIN OrderModule aaaaaaaa-0000-0000-0000-000000000003 Call:preTargetInvoke TargetInvocation"), s);
		// Billing is invoked from inside Shipping's target invocation, one tab deeper, so its
		// caller is Shipping.
		assertTrue(s.contains("\n\t\t\t\tBEGIN ReferenceInvocation OrderModule Billing element:BillingIF.charge  caller:Shipping"), s);
		assertTrue(s.contains("\n\t\t\t\t\t\tTIME 12/17/08 10:00:01:600 UTC hasException:false ffdc:null\n"
				+ "\t\t\t\t\t\t\t[12/17/08 10:00:01:600 UTC] 0000002a SystemOut     O   Charging order 4711\n"), s);
		assertTrue(s.contains("hasException:true"), s);
		assertTrue(s.endsWith("END   Computation anonymous thread:0000002c\n"), s);
	}

	@Test
	void printsRetrieveOfUnknownTicketWithUnknownCaller(@TempDir Path dir) throws Exception {
		// One marker template whose three %s fill the last digit of the marker id, the marker kind
		// and the invocation state; both lines share computation id ...25 and parent id ...21.
		String marker = "[12/17/08 10:00:01:900 UTC] 0000002a XCT           I   d378ec96-26a5-4292-aad9-d872c0dc2a97 aaaaaaaa-0000-0000-0000-00000000002%s %s cccccccc-0000-0000-0000-000000000025 cccccccc-0000-0000-0000-000000000021 SCA: %s DeferredResponse BillingModule {http://billing}Invoice InvoiceIF.create Ticket#:{T-1}\n";
		Files.createDirectories(dir.resolve("server1"));
		// A BEGIN with preResultRetrieve and then an END with postResultRetrieve, so ...25 becomes
		// one ResultRetrieve part and no other part exists.
		Files.writeString(dir.resolve("server1/SystemOut.log"), String.format(marker, 8, "BEGIN", "preResultRetrieve") + String.format(marker, 9, "END", "postResultRetrieve"));
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(dir.toFile(), new File("server1/SystemOut.log"));
		String s = printed(inventory);
		assertTrue(s.contains("BEGIN ResultRetrieve BillingModule unknown  caller:unknown"), s);
	}

	private static String printed(Inventory inventory) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			new InventoryPrintWithSCAVisitor().print(inventory);
		} finally {
			// Restored in finally so that a failing print still gives System.out back to later
			// tests.
			System.setOut(out);
		}
		return bytes.toString();
	}
}
