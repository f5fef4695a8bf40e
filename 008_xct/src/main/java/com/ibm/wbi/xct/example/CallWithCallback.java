/*
 * Loads a hard-coded log directory and a relative SystemOut.log path into a new inventory. It then
 * prints the inventory's computation tree with the SCA-aware printer.
 */
package com.ibm.wbi.xct.example;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Svc;

import java.io.File;
import java.io.IOException;

public class CallWithCallback {
	int indent = 0;
	
	public static void main(String[] args) throws IOException {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("C:\\Documents and Settings\\jdoe\\My Documents\\Projects\\XCT\\TestRessource\\logs-cb"), new File("server1\\SystemOut.log"));
	    new InventoryPrintWithSCAVisitor().print(inventory);
	}
}
