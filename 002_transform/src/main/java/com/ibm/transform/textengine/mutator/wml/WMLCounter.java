package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMCounter;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class estimates the resulting size of a DOM tree, printed by the WMLPrinter. Sizes are in bytes.
 */

public class WMLCounter extends DOMCounter {
	static final String COPYRIGHT =
" (C) Copyright Example Software Ltd. 1999, 2000. All Rights Reserved. ";

	private static final String HTTP_PREFIX = "http://";
	
	private static final String COM_SUBSTRING = ".com/";
	private static final String ORG_SUBSTRING = ".org/";
	private static final String EDU_SUBSTRING = ".edu/";
	private static final String NET_SUBSTRING = ".net/";

	private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();

	/**
	 * This function is called by one or many traversals of a node tree, acccording to the logic
	 * desired by the particular class.
	 *
	 * @param	node NOT null The node count or subtree count.
	 *
	 */
	public int countNode(Node node) {
		return countNode(node, true);
	}

	/**
	 * Returns an estimated size in bytes. Any exception is logged, and the size counted so far is
	 * returned instead of propagating it.
	 */
	public int countNode(Node node, boolean traverseSubtree) {
		WMLPrinter printer = new WMLPrinter();
		int size = 0;
		String printedNode = null;

		try {

			switch (node.getNodeType()) {
				case Node.DOCUMENT_TYPE_NODE :
				case Node.DOCUMENT_NODE :
					printedNode = printer.printNodes(node, false);
					size += printedNode.length();
					if (traverseSubtree) {
						size += countChildren(node);
					}
					break;

				case Node.TEXT_NODE :
					printedNode = printer.printNodes(node, false);
					// The 2 extra bytes cover the terminator and the slash in the end tag.
					size += printedNode.length() + 2; // terminator + / in end tag
					if (traverseSubtree) {
						size += countChildren(node);
					}

					break;
				case Node.CDATA_SECTION_NODE :
					printedNode = printer.printNodes(node, false);
					size += printedNode.length() + 2; // terminator + / in end tag
					if (traverseSubtree) {
						size += countChildren(node);
					}
					break;
				case Node.ELEMENT_NODE :

					int workingSize = size;
					// Element names themselves are not counted; only one byte for the tag start is
					// added.
					size++; // for the tag beginning
					NamedNodeMap attrs = node.getAttributes();
					if (attrs != null && attrs.getLength() > 0) {

						size++; // for the mid-tag separator
						int attLen = attrs.getLength();
						String nodeName = null;
						String nodeValue = null;
						for (int i = 0; i < attLen; i++) {
							nodeName = attrs.item(i).getNodeName();
							nodeValue = printer.substituteAttributeValue(((Element) node).getAttribute(nodeName));

							// an href value is counted without its http:// prefix
							if (nodeName.equalsIgnoreCase("href") && nodeValue.startsWith(HTTP_PREFIX)) {
								size += 3 + nodeValue.length() - HTTP_PREFIX.length();
							} else {
								size += 3 + nodeValue.length();
							}
							// a common domain suffix is counted as a single byte
							if (nodeValue.indexOf(COM_SUBSTRING) > 0) {
								size = size - (COM_SUBSTRING.length() - 1);
							} else if (nodeValue.indexOf(ORG_SUBSTRING) > 0) {
								size = size - (ORG_SUBSTRING.length() - 1);
							} else if (nodeValue.indexOf(NET_SUBSTRING) > 0) {
								size = size - (NET_SUBSTRING.length() - 1);
							} else if (nodeValue.indexOf(EDU_SUBSTRING) > 0) {
								size = size - (EDU_SUBSTRING.length() - 1);
							}
						}
					}
					// This per-element attribute size is computed but never read afterwards.
					workingSize = size - workingSize;

					if (traverseSubtree) {
						size += countChildren(node);
					}

					break;

				default :
					printedNode = printer.printNodes(node, false);
					size += printedNode.length();
					if (traverseSubtree) {
						size += countChildren(node);
					}

					break;
			}
		} catch (Exception e) {
			s_ras.msgLog().exception(4L, this, "printNodes", e);
			s_ras.trcLog().exception(512L, this, "printNodes", e);
			s_ras.trcLog().text(
				512L,
				this,
				"printNodes",
				"DOM Error processing: " + DOMUtilities.dumpNode(node));
		}

		return size;
	}	
}
