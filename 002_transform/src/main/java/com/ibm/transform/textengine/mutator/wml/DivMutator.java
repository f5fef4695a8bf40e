/*
 * Turns a DIV into a P. The DIV's children and every sibling after it move into a new paragraph,
 * which is inserted after the DIV's parent. The paragraph's ALIGN comes from DIR or from the
 * context's "align" property. Returns the paragraph, or null if a DOMException occurs.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   DivMutator replace Div with Paragraph tag
*/
public class DivMutator extends WMLMutator {
	public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

	public static final String DIR_ATTRIBUTE = "DIR";
	
	/**
	   constructor for the DivMutator
	*/
	public DivMutator() {
		super.setCatalystString("DIV");
	}
	
	public Node mutate(Object objectContext, Node node) {
		Node chain = null;
		// The cast sits outside the try block, so the context must be a MutatorContext.
		MutatorContext context = (MutatorContext)objectContext;
		
		try {
			Document doc = node.getOwnerDocument();
			Element paragraph = doc.createElement("P");
			
			this.moveChildren(node, paragraph);
			
			String attributeValue = null;
			String alignDirection = null;
			alignDirection = ((Element)node).getAttribute(DIR_ATTRIBUTE);
			// DIR="rtl" gives ALIGN="right" and DIR="ltr" gives "left". Any other non-empty DIR
			// sets no ALIGN and skips the context fallback.
			if (alignDirection != null && (alignDirection.length() > 0)) {
				if (alignDirection.equalsIgnoreCase("RTL"))
					attributeValue = "right";
				else if (alignDirection.equalsIgnoreCase("LTR"))
					attributeValue = "left";
			} 
			else {
				attributeValue = (String)context.getProperty("align");
			}
			
			if (attributeValue != null) {
				paragraph.setAttribute("ALIGN", attributeValue);
			}
			
			// Move the following siblings into the paragraph and place it after the parent
			Node parent = node.getParentNode();
			// The DIV needs a parent that has its own parent, because the grandparent receives the
			// paragraph.
			Node grandParent = parent.getParentNode();
			// Read before the removal, since a detached DIV has no siblings.
			Node next = node.getNextSibling();
			
			// Remove the Div
			parent.removeChild(node);
			
			// Move the next siblings into the paragraph
			while (next != null) {
				// Saved first, because appending next to the paragraph changes its next sibling.
				Node nextNext = next.getNextSibling();
				
				parent.removeChild(next);
				paragraph.appendChild(next);
				
				next = nextNext;
			}
			
			// Insert the new paragraph after the original parent
			grandParent.insertBefore(paragraph, parent.getNextSibling());
			
			// For example, <td>a<div>b</div>c</td> becomes <td>a</td><p>bc</p>. If the parent is
			// the last child, insertBefore with null appends the paragraph at the end.
			chain = paragraph;
			
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}
		
		return chain;
	}
}
