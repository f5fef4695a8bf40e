package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TDMutator extends WMLMutator {

	public static final String COPYRIGHT = " (C) Copyright Example Corp. 1999, 2000. All Rights Reserved. ";


	private static final String CATALYST = "TD";
	static private TransProxyRASDirector ras = TransProxyRASDirector.instance();

	public TDMutator() {
		super();
		setCatalystString(CATALYST);
	}

	/**
	 * Method to mutate the node.
	 *
	 * Some TD tags are not inside a TABLE tag
	 * making the DOM unusable for the client.
	 * Remove all TD tags without a TABLE ancestor.
	 * If there is one, remove attributes
	 * not needed or invalid for the client.
	 *
	 * @param context information about current transaction.
	 * @param node Current node to mutate.
	 * @return Node Next node to mutate.
	 */
	public Node mutate(Object context, Node node) {
		Node nextNode = node;

		try {
			// Go up parents until we find one that is a
			// TABLE element
			boolean foundTable = false;
			// The search starts at the parent, so the TD itself never counts, and it stops at the
			// document root, whose parent is null.
			Node currentNode = node.getParentNode();
			while (!foundTable && currentNode != null) {
				if (currentNode.getNodeName().equalsIgnoreCase("TABLE")) {
					foundTable = true;
				}
				else {
					currentNode = currentNode.getParentNode();
				}
			}

			// If this is an invalid TD, delete and return;
			if (!foundTable) {
				ras.trcLog().text(512L, this, "mutate",
		    		"Removing TD node not within TABLE: " + DOMUtilities.dumpSubtree(node));
				// The whole TD subtree is removed, not just the tag, and null is returned because
				// the node is no longer in the tree.
				node.getParentNode().removeChild(node);
				nextNode = null;
			}
			else {
				// Remove attributes not important for the client
				// and/or invalid for the client.
				Element elem = (Element)node;

				// getAttribute returns an empty string for a missing attribute, so removal happens
				// only when a value is present.
				if (elem.getAttribute("VALIGN").length() > 0) {
					elem.removeAttribute("VALIGN");
				}

				if (elem.getAttribute("BGCOLOR").length() > 0) {
					elem.removeAttribute("BGCOLOR");
				}

				if (elem.getAttribute("WIDTH").length() > 0) {
					elem.removeAttribute("WIDTH");
				}

				if (elem.getAttribute("ROWSPAN").length() > 0) {
					elem.removeAttribute("ROWSPAN");
				}
			}
		}
		catch (DOMException dExc) {
			ras.msgLog().exception(4L, this, "mutate", dExc);
			ras.trcLog().exception(512L, this, "mutate", dExc);
            ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}

		return nextNode;
	} // end mutate()
} // end TDMutator
