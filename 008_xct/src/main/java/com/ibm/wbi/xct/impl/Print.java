/*
 * Prints an Inventory's root computations as nested text to standard output, each framed by BEGIN
 * and END lines. A visitor recurses into child computations, raising the shared indent field one
 * tab per level, and prints every log message's trace lines; FFDC and exception entries print
 * nothing.
 */
package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionEntry;
import com.ibm.wbi.xct.model.FFDC;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.ProgressVisitor;
import com.ibm.wbi.xct.model.Visitor;

public class Print {

	int indent = 0;

	public static void dump(Inventory inventory) {
	}

	public void print(Inventory inventory) {
		// Each root restarts at the depth saved here.
		int i = this.indent;
		for (Computation computation : inventory.getRootComputations()) {
			this.indent = i;
			println("BEGIN " + computation);
			computation.accept(getPrintingVisitor());
			println("END   " + computation);
		}
	}

	Visitor getPrintingVisitor() {
		return new Visitor() {
			@Override
			public void visit(Computation computation) {
				// Saving and restoring indent returns output to this depth after children are
				// visited.
				int i = indent;
				indent++;
				println("BEGIN " + computation);
				computation.accept(this);
				println("END   " + computation);
				indent = i;
			}

			@Override
			public void visit(LogMessage log) {
				if (log == null)
					return;
				for (String line : log.getTraceLines())
					println(line);
			}

			@Override
			public void visit(FFDC progress) {

			}

			@Override
			public void visit(ExceptionEntry progress) {

			}
		};
	}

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

	private void println(String msg) {
		System.out.println(indent() + msg);
	}

	private String indent() {
		String str = "";
		// One tab per level: indent 2 gives two tabs, 0 gives none.
		for (int i = 0; i < indent; i++)
			str = str + "\t";
		return str;
	}

}
