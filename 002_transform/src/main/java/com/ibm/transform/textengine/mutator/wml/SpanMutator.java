package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpanMutator extends WMLMutator {

	public static final String COPYRIGHT = " (C) Copyright Example Corp. 1999, 2000. All Rights Reserved. ";


	static private TransProxyRASDirector ras = TransProxyRASDirector.instance();

	public SpanMutator() {
		super();
		setCatalystString("SPAN");
	}

	/**
	 * Remove the current node, moving its children into its place,
	 * and add a BR node before the first child node.
	 *
	 * @param context information about current transaction.
	 * @param node Current node to mutate.
	 * @return Node Next node to mutate.
	 */
	public Node mutate(Object context, Node node) {
		Node nextNode = null;
		try {
			// Parent and first child are captured before the move, because afterwards the span is
			// detached and its child list is empty.
			Node parentNode = node.getParentNode();
			Node firstChild = node.getFirstChild();
			String nodeName = node.getNodeName();
			moveChildrenInPlaceOf(node);
			//Add a new BR node at current location
			if(firstChild != null) {
				// Mutation resumes at the former first child, so the moved children are still
				// visited; with no children, null is returned.
				nextNode = firstChild;
				Document doc = node.getOwnerDocument();
				Element element = doc.createElement("BR");
				// The BR goes before the first moved child, where the span used to start; an empty
				// span gets no BR.
				parentNode.insertBefore(element, firstChild);
			}
		}
		catch (DOMException dExc) {
			ras.msgLog().exception(4L, this, "mutate", dExc);
			ras.trcLog().exception(512L, this, "mutate", dExc);
            ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}

		return nextNode;
	} // end mutate()
} // end SpanMutator
