package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** 
   DefaultMutator replaces illegal WML nodes with their children
*/
public class DefaultMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the DefaultMutator
	   */
	public DefaultMutator() {
		super("$DEFAULT");
	}


	/**
	 * If it isn't found in the list of valid WML elements, it is replaced with its children
	 */
	public Node mutate(Object context, Node node)
	{
		try {
			// Check if the node is on the allowed list
			if (!WMLElements.validElementName(node.getNodeName())) {
				// The first child is read before the move; it is null for an empty node.
				Node child = node.getFirstChild();
				ras.trcLog().text(1024L, this, "mutate", "Replacing node with its children because no mutator and not part of WML: " + DOMUtilities.dumpSubtree(node));
				this.moveChildrenInPlaceOf(node);
				return child;
			}
		}
		catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}
		
		return node;
	}
	
}
