package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   BodyMutator replaces BODY with a CARD holding a paragraph
*/
public class BodyMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	// The catalyst of this Mutator is the BODY tag.
	private static final String CATALYST = "BODY";

 	/**
   * Element names
   */
  public static final String CARD_ELEMENT_TAG_NAME = "CARD";
  public static final String DIR_ATTRIBUTE = "DIR";
  public static final String PARAGRAPH_ELEMENT_TAG_NAME = "P";
  
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the BodyMutator
	*/
	public BodyMutator() {
		super.setCatalystString(CATALYST); 
	}


	public Node mutate(Object objectContext, Node mutateNode) {
		Node chain = null;
		
		try {
			Node body = mutateNode;
			
			// If the body is empty, remove it
			if (body.getFirstChild() == null) {
				// Remove the body
				Node parent = body.getParentNode();
				// An empty body yields nothing, so null is returned and no card is built.
				parent.removeChild(body);
				chain = null;
			}
			
			// If we already have an ancestor of type CARD, remove the body
			else if (DOMUtilities.hasAncestorOfType(body, CARD_ELEMENT_TAG_NAME)) {
				// A BODY nested inside a CARD cannot become a second card, so it is flattened into
				// its parent.
				ras.trcLog().text(1024L, this, "mutate", "Moving up children of imbedded BODY within CARD: " + DOMUtilities.dumpNode(body));
				
				// Move up all the children of the body to the body parent
				Node firstChild = body.getFirstChild();
				// The first child is read before the move, because the body is gone once its
				// children are moved.
				this.moveChildrenInPlaceOf(body);
				
				if (firstChild != null) {
					// Returning the first moved child lets processing go on from the former
					// contents of the body.
					chain = firstChild;
				}
			} 
			
			else {
				MutatorContext context = (MutatorContext)objectContext;

				// Create a card
				Document doc = body.getOwnerDocument();
				Node card = doc.createElement(CARD_ELEMENT_TAG_NAME);
									
				// Create a new paragraph
				Element paragraph = doc.createElement(PARAGRAPH_ELEMENT_TAG_NAME);
				
				String attributeValue = null;
				String alignDirection = null;
				alignDirection = ((Element)body).getAttribute(DIR_ATTRIBUTE);
				// getAttribute returns an empty string for a missing attribute, so only a
				// non-empty DIR is checked. A DIR other than RTL or LTR sets no alignment, and the
				// context property is not used either.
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
			
				Node firstChild = body.getFirstChild();
			
				// Move the children of the body to the new paragraph
				this.moveChildren(body, paragraph);
				
				// Append a move back node to the paragraph
				Node moveBack = generateNodeForMoveBack(context, body.getOwnerDocument());
				paragraph.appendChild(moveBack);
				
				// Append the paragraph to the card
				card.appendChild(paragraph);
				
				// Replace the body with the card
				Node parent = body.getParentNode();
				// The card takes the body's place in the tree, so the parent must not be null.
				parent.replaceChild(card, body);
				
				chain = card;
			}
		}
		catch (DOMException dom) {
			// On a DOM error the tree may be partly changed, and null is returned.
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(mutateNode));
		}
		
		return chain;
	}
}
