/*
 * Prints an inventory's computation tree as a tab-indented BEGIN/END outline using the plain
 * Visitor, with no SCA parts. main builds an inventory from a fixed directory and a relative log
 * path, then print walks each root computation with the printing visitor. Log messages contribute
 * only their trace lines, while FFDC and exception entries print nothing. The indent field is
 * shared by print, both visitors and println.
 */
package com.ibm.wbi.xct.example;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionEntry;
import com.ibm.wbi.xct.model.FFDC;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.ProgressVisitor;
import com.ibm.wbi.xct.model.Svc;
import com.ibm.wbi.xct.model.Visitor;

import java.io.File;
import java.io.IOException;

public class InventoryPrintWithoutProgrammingModel {
	int indent = 0;

	public static void main(String[] args) throws IOException {
		Inventory inventory = Svc.InventoryFactory.create();
		inventory.add(new File("C:\\Documents and Settings\\jdoe\\My Documents\\Projects\\XCT\\TestRessource\\logs-cb"), new File("server1\\SystemOut.log"));
	    new InventoryPrintWithoutProgrammingModel().print(inventory);
	}

	public void print(Inventory inventory) {
		int i = indent;
		for (Computation computation : inventory.getRootComputations()) {
			indent = i;
			println("BEGIN " + computation);
			indent++;
			// Here the root drives the traversal by accepting the visitor, and the visitor
			// recurses the same way.
			computation.accept(getPrintingVisitor());
			indent = i;
			println("END   " + computation);
		}
	}

	Visitor getPrintingVisitor() {
		return new Visitor() {
			public void visit(LogMessage logMessage) {
				if (logMessage == null) return;
				
				for (String trace : logMessage.getTraceLines()) {
					println(trace);
				}
			}

			public void visit(Computation computation) {
				int i = indent;
				println("BEGIN " + computation);
				indent++;
				// Passing this keeps the same visitor, so deeper computations continue the same
				// indentation.
				computation.accept(this);
				indent = i;
				println("END   " + computation);
			}

			public void visit(FFDC ffdc) {}

			public void visit(ExceptionEntry exceptionEntry) {}
		};
	}

	/**
	 * The depth is raised before BEGIN, so both lines sit one level below the caller. At depth 2,
	 * BEGIN and END print with three tabs, and the depth returns to 2 afterwards.
	 */
	Visitor getSummaryVisitor() {
		return new ProgressVisitor() {
			@Override
			public void visit(Computation computation) {
				int i = indent;
				indent++;
				println("BEGIN " + computation);
				computation.accept(this);
				println("END   " + computation);
				indent = i;
			}
		};
	}

	private void println(String s) {
		System.out.println(indent() + s);
	}

	private String indent() {
		String indent = "";
		for (int i = 0; i < this.indent; i++) {
			indent += "\t";
		}
		return indent;
	}
}
