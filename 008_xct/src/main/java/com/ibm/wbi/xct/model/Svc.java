/*
 * Hands out inventories, built as InventoryImpl, behind the public Inventory interface.
 */
package com.ibm.wbi.xct.model;

import com.ibm.wbi.xct.impl.InventoryImpl;

public class Svc {

	public static class InventoryFactory {

		public static Inventory create() {
			return new InventoryImpl();
		}
	}
}
