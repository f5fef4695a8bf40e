package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   FontMutator removes Font tags or changes them to strong tags.
*/
public class FontMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the FontMutator
	   */
	public FontMutator() {
		super.setCatalystString("FONT");
	}


	public Node mutate(Object context, Node node) {
		Node result = node;
		try {
			Node font = node;
			Node parent = font.getParentNode();
			Node first = font.getFirstChild();
			// Unused here, but getNodeName fails with a NullPointerException when the FONT has no
			// parent.
			String parentNodeName = parent.getNodeName();
			
			// Find an ancestor that is a link, strong tag or form
			if (DOMUtilities.hasAncestorOfType(font, "A") ||
			    DOMUtilities.hasAncestorOfType(font, "STRONG") ||
			    DOMUtilities.hasAncestorOfType(font, "FORM")) {	
				result = first;
				// Move up all the children of the font to the font parent					
				this.moveChildrenInPlaceOf(font);
			}
		
			// Remove the font if it contains a form, input or select
			else if (findNodeOfType(font, "FORM") != null ||
									 findNodeOfType(font, "INPUT") != null ||
									 findNodeOfType(font, "SELECT") != null) {
				result = first;
				this.moveChildrenInPlaceOf(font);
			}
			
			// Convert the font to a strong tag
			else {
				Document doc = font.getOwnerDocument();
				Element strong = doc.createElement("STRONG");
				// A FONT that is neither nested nor holding form controls becomes STRONG; its
				// attributes are not copied.
				this.moveChildren(font, strong);
				parent.replaceChild(strong, font);
				result = strong;
			}
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
		}
		return result;
	}

}
