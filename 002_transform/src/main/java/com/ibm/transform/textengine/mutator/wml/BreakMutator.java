package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
   BreakMutator is the line break mutator
*/
public class BreakMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	// The catalyst of this Mutator is the BR tag.
	private final String CATALYST = "BR";

	// The contexts in which to remove a break tag
	private static final String TD_ELEMENT_TAG_NAME = "TD";
  private static final String WML_ELEMENT_TAG_NAME = "WML";
 		
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	/**
	   constructor for the BreakMutator
	*/
	public BreakMutator() {
		super.setCatalystString(CATALYST); 
	}


	/**
	 * The break is removed directly inside a cell or the WML element.
	 * Otherwise, just remove the attributes
	 */
	public Node mutate(Object context, Node node)
	{
		try {
			 Node br = node;
			 Node parent = br.getParentNode();
			 // A BR with no parent is left as it is and returned.
			 if (parent != null) {
			 						
				// Remove the break in the appropriate contexts
				if (parent.getNodeName().equalsIgnoreCase(TD_ELEMENT_TAG_NAME)) {
					// A BR directly inside TD or WML is dropped, and null tells the caller nothing
					// remains.
					parent.removeChild(br);
					return null;
				} else if (parent.getNodeName().equalsIgnoreCase(WML_ELEMENT_TAG_NAME)) {
					parent.removeChild(br);
					return null;
				}
				
				// Otherwise, just remove attributes
				else {
					this.removeAttributes((Element)br);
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
