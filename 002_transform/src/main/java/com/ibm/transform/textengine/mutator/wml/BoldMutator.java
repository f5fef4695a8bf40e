package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   BoldMutator strips the attributes of the B tag, or removes the tag
   itself inside a link or around a form.
*/
public class BoldMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	// The catalyst of this Mutator is the B tag.
	private static final String CATALYST = "B";

  public static final String ANCHOR_ELEMENT_TAG_NAME = "A";
  public static final String FORM_ELEMENT_TAG_NAME = "FORM";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the BoldMutator
	*/
	public BoldMutator() {
		super.setCatalystString(CATALYST); 
	}


	/**
	 * Removes the B tag if its parent is a link or it contains a form,
	 * otherwise removes its attributes
	 */
	public Node mutate(Object context, Node node) {
		try {
      Node b = node;
      Node bParent = b.getParentNode();
      boolean inLink = false;
      boolean holdsForm = false;
      
      // Check for a parent link or a contained FORM
      inLink = bParent.getNodeName().equalsIgnoreCase(ANCHOR_ELEMENT_TAG_NAME);
      if (!inLink) {
        holdsForm = (this.findNodeOfType(b, FORM_ELEMENT_TAG_NAME) != null);
      }

      // If a link or form exists, remove the B tag
      if (inLink || holdsForm) {
        // The first child is read before the move; it is null if B is empty.
        Node retNode = b.getFirstChild();
  
        // Remove the B tag and move its children up its parent
        this.moveChildrenInPlaceOf(b);
        return retNode;
      }
      // Otherwise keep the tag, simply remove its attributes
      else {
        DOMUtilities.removeAttributes ( (Element) b);
        return b;
      }
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
      // On a DOM error the original node is returned unchanged.
      return node;
    }
	}

}
