/*
 * Feeds a fixed profile logs directory and a relative SystemOut.log path into a new inventory. It
 * then prints the result with the SCA-aware printer.
 */
package com.ibm.wbi.xct.example;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Svc;

import java.io.File;
import java.io.IOException;

public class Example2 {
	int indent = 0;
	
	public static void main(String[] args) throws IOException {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("C:\\W612\\profiles\\ProcSrv01\\logs"), new File("server1\\SystemOut.log"));
	
	    new InventoryPrintWithSCAVisitor().print(inventory);
	}

}
