/*
 * Builds an inventory from a fixed directory and a relative SystemOut.log path. It then prints
 * every root computation and its SCA parts as an indented BEGIN/END outline.
 */
package com.ibm.wbi.xct.example;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Svc;

import java.io.File;
import java.io.IOException;

public class ExampleDeferred {
	int indent = 0;
	
	public static void main(String[] args) throws IOException {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("C:\\Documents and Settings\\jdoe\\My Documents\\Projects\\XCT\\TestRessource\\logs-deferred"), new File("server1\\SystemOut.log"));
	    new InventoryPrintWithSCAVisitor().print(inventory);
	}
}
