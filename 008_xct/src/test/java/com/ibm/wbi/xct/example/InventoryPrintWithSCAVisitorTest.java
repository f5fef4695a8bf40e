package com.ibm.wbi.xct.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Svc;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

class InventoryPrintWithSCAVisitorTest {

	@Test
	void printsNestedCallsWithTheirCaller() {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("src/test/resources/xct/logs-sync"), new File("server1/SystemOut.log"));
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			new InventoryPrintWithSCAVisitor().print(inventory);
		} finally {
			System.setOut(out);
		}
		String s = bytes.toString();
		assertTrue(s.contains("\n\t\tBEGIN ReferenceInvocation OrderModule Shipping element:ShippingIF.ship  caller:null"), s);
		assertTrue(s.contains("\n\t\t\tBEGIN OrderModule aaaaaaaa-0000-0000-0000-000000000003 Call:preTargetInvoke TargetInvocation"), s);
		assertTrue(s.contains("\n\t\t\t\tBEGIN ReferenceInvocation OrderModule Billing element:BillingIF.charge  caller:Shipping"), s);
		assertTrue(s.contains("\n\t\t\t\t\t\tTIME 12/17/08 10:00:01:600 UTC hasException:false ffdc:null\n"
				+ "\t\t\t\t\t\t\t[12/17/08 10:00:01:600 UTC] 0000002a SystemOut     O   Charging order 4711\n"), s);
		assertTrue(s.contains("hasException:true"), s);
		assertTrue(s.endsWith("END   Computation anonymous thread:0000002c\n"), s);
	}
}
