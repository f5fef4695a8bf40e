/*
 * Prints an inventory's computations and SCA parts to standard output as a nested BEGIN/END
 * outline, one tab per level. print walks the root computations and hands each to an anonymous
 * SCAVisitor. Each visit method prints a BEGIN line, raises the shared indent, recurses through
 * accept, restores the saved depth and prints a matching END line. Log messages print their
 * timestamp, stack-trace flag and FFDC value, then their trace lines one level deeper. The indent
 * field is state shared by print, the visitor and println, so one instance serves one traversal at
 * a time.
 */
package com.ibm.wbi.xct.example;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.model.sca.SCAVisitor;
import com.ibm.wbi.xct.model.sca.parts.ReferenceInvocation;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.model.sca.parts.TargetInvocation;

public class InventoryPrintWithSCAVisitor {
	/**
	 * Current nesting depth; println writes this many tabs before each line.
	 */
	int indent = 0;

	public void print(Inventory inventory) {
		// The starting depth is saved so every root prints at the same level. Starting at 0, each
		// root's BEGIN/END print at 0 and its children at 1.
		int i = indent;
		for (Computation computation : inventory.getRootComputations()) {
			indent = i;
			println("BEGIN " + computation);
			indent++;
			// accept is used rather than visit, so the root's own BEGIN/END come only from this
			// loop.
			getPrintingVisitor().accept(computation);
			indent = i;
			println("END   " + computation);
		}
	}

	/**
	 * Each call returns a new visitor, but all of them read and write this instance's indent.
	 */
	SCAVisitor getPrintingVisitor() {
		return new SCAVisitor() {
			@Override
			public void visit(LogMessage logMessage) {
				// A null message prints nothing and leaves the depth unchanged.
				if (logMessage == null) return;
				
				println("TIME " + logMessage.getTimestamp() + " hasException:"+logMessage.hasStackTrace() +" ffdc:"+logMessage.getFFDC());
				indent++;
				for (String trace : logMessage.getTraceLines()) {
					println(trace);
				}
				// Decrementing restores the depth, so the next sibling prints at the message's
				// level.
				indent--;
			}

			@Override
			public void visit(Computation computation) {
				int i = indent;
				println("BEGIN " + computation);
				indent++;
				// accept must hand over only the children, since calling visit on this computation
				// again would recurse without end.
				accept(computation);
				// The depth is reset from the saved value rather than decremented, so END lines up
				// with BEGIN even if nested visits left indent unbalanced.
				indent = i;
				println("END   " + computation);
			}

			@Override
			public void visit(SCA sca) {
				int i = indent;
				sca.getBegin();
				// The call is qualified because a bare toString here resolves to the anonymous
				// visitor's inherited Object.toString(), which takes no argument.
				println("BEGIN "+InventoryPrintWithSCAVisitor.this.toString(sca)+"  input:"+sca.getInput());
				indent++;
				accept(sca);
				indent = i;
				sca.getEnd();
				println("END   "+InventoryPrintWithSCAVisitor.this.toString(sca)+"  output:"+sca.getOutput());
			}

			@Override
			public void visit(ReferenceInvocation invocation) {
				int i = indent;
				invocation.getBegin();
				println("BEGIN "+InventoryPrintWithSCAVisitor.this.toString(invocation));
				indent++;
				accept(invocation);
				indent = i;
				invocation.getEnd();
				println("END   "+InventoryPrintWithSCAVisitor.this.toString(invocation));
			}

			@Override
			public void visit(ResultRetrieve retrieve) {
				int i = indent;
				retrieve.getBegin();
				println("BEGIN "+InventoryPrintWithSCAVisitor.this.toString(retrieve));
				indent++;
				accept(retrieve);
				indent = i;
				retrieve.getEnd();
				println("END   "+InventoryPrintWithSCAVisitor.this.toString(retrieve));
			}

			@Override
			public void visit(TargetInvocation invocation) {
				int i = indent;
				SCAMarker begin = invocation.getBegin();
				// Target invocations also show their begin and end markers, which print as "null"
				// when absent.
				println("BEGIN "+InventoryPrintWithSCAVisitor.this.toString(begin)+" "+InventoryPrintWithSCAVisitor.this.toString(invocation));
				indent++;
				accept(invocation);
				indent = i;
				SCAMarker end = invocation.getEnd();
				println("END   "+InventoryPrintWithSCAVisitor.this.toString(end)+" "+InventoryPrintWithSCAVisitor.this.toString(invocation));
			}
		};
	}
	
	private String toString(SCAMarker marker)
	{
		// The cast picks valueOf(Object), which yields "null", instead of valueOf(char[]), which
		// would throw on null.
		if(marker==null) return String.valueOf((Object)null);
		String s = "";
		s+=marker.getModuleName();  s+=" ";
		s+=marker.getId();  s+=" ";
		// The result has the form "module id style:state": fields are separated by spaces and the
		// last two by a colon.
		s+=marker.getInvocationStyle()+":"+marker.getInvocationState();
		return s;
	}
	private String toString(SCA sca)
	{
		String s = "";
		s += sca.getType();  s += " ";
		s += sca.getModuleName(); s += " ";
		Call call = sca.getCall();
		// A part that joined no call, e.g. a retrieve of an unknown ticket, prints "unknown".
		s += call==null?"unknown":call.getComponentName()+" element:"+call.getOperationName();
		String callerComponent;
		// With no call, getCall().getCaller() throws, and the catch prints "caller:unknown"; a
		// call without a caller prints "caller:null".
		try
		{
			Call caller = sca.getCall().getCaller();
			callerComponent = caller==null?null:caller.getComponentName();
		}
		catch(NullPointerException ne) {callerComponent="unknown";	}
		s += "  caller:"+callerComponent;
		s += " input:"+sca.getInput();
		s += " output:"+sca.getOutput();
		return s;
	}

	private void println(String s) {
		System.out.println(indent() + s);
	}

	/**
	 * The prefix is built one tab per level; a depth of zero or less gives an empty prefix.
	 */
	private String indent() {
		String indent = "";
		for (int i = 0; i < this.indent; i++) {
			indent += "\t";
		}
		return indent;
	}
}
