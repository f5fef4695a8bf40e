package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   EMMutator removes EM tags inside links and strips the attributes of the others.
*/
public class EMMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	/**
	   constructor for the EMMutator
	*/
	public EMMutator() {
		super.setCatalystString("EM"); 
	}


	public Node mutate(Object context, Node node) {
		Node result = node;
		try {
			Node em = node;
			Node parent = em.getParentNode();
			
			if (parent != null) {
			
			// Check for a parent link
			if (parent.getNodeName().equalsIgnoreCase("A")) {				
				// Null if the EM has no children.
				result = em.getFirstChild();
				// Move up all the children of the EM to the EM parent					
				this.moveChildrenInPlaceOf(em);
			} 
			else {
				DOMUtilities.removeAttributes((Element)em);
			}
			}
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}
		return result;
	}

}
