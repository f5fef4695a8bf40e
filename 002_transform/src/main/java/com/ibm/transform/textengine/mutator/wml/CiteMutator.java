package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   CiteMutator converts the CITE tag to an I tag
*/
public class CiteMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
 		
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the CiteMutator
	*/
	public CiteMutator() {
		super.setCatalystString("CITE"); 
	}


	public Node mutate(Object context, Node node) {
		try {
			Node cite = node;
			Node parent = cite.getParentNode();
			// A node with no parent is left alone and returned unchanged.
			if (parent != null) {
				
			// Change the tag to an I tag except in A
			if (parent.getNodeName().equalsIgnoreCase("A")) {
				// Returns whatever moveChildrenInPlaceOf reports rather than the removed CITE.
				return this.moveChildrenInPlaceOf(cite);
			}
			else {
				Document doc = node.getOwnerDocument();
				Element i = doc.createElement("I");
				DOMUtilities.moveChildren(cite, i);
        parent.replaceChild(i, cite);
				return i;
			}
			}
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}
		return node;
	}

}
