package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/*
 *   CreateNewBlockMutator handles elements that start a new block and moves them
 *   to a child of the enclosing form.  If that is not possible, the element is removed.
 */
public class CreateNewBlockMutator extends VoiceXMLMutator
{
    public static final String COPYRIGHT =
	" (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    public static final String DEFINITION_LIST_TAG_NAME		= "DL";
    public static final String TITLE_TAG_NAME			= "DT";
    public static final String DATA_TAG_NAME	    		= "DD";
    public static final String LIST_TAG_NAME			= "LI";
    public static final String UNORDERED_LIST_TAG_NAME		= "UL";
    public static final String ORDERED_LIST_TAG_NAME		= "OL";
    public static final String PARA_TAG_NAME			= "P";
    public static final String BREAK_TAG_NAME			= "BR";
    public static final String CAPTION_TAG_NAME			= "CAPTION";

    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
    



    /**
     * Builds a new Vector on each call; these tags start a new block.
     */
    public Vector getCatalyst()
    {
	Vector catalyst = new Vector();
	catalyst.addElement (DEFINITION_LIST_TAG_NAME);
        catalyst.addElement (TITLE_TAG_NAME);
        catalyst.addElement (DATA_TAG_NAME);
        catalyst.addElement (LIST_TAG_NAME);
        catalyst.addElement (UNORDERED_LIST_TAG_NAME);
        catalyst.addElement (ORDERED_LIST_TAG_NAME);
        catalyst.addElement (PARA_TAG_NAME);
        catalyst.addElement (BREAK_TAG_NAME);
        catalyst.addElement (CAPTION_TAG_NAME);
	return catalyst;
    }

    
    /**
     * Main mutation logic goes here.
     * @param o The mutator context.
     * @param node A node in the DOM tree to analyze and possibly transform.
     * @return the input node to allow further mutation, or some other node
     *	 if this node was replaced or removed.  Return null if
     *	 no more processing is to be done on this node.
     */
    public Node mutate(Object o, Node node)
    {
	// On a DOMException this stays null, unless the move had already returned a node.
	Node returnNode = null;

	try
	{
	    // A null result means the node was not moved under a form. It is then detached, and null
	    // stops further work on it.
	    returnNode = VoiceXMLUtilities.moveNewBlockToChildofForm(node);
	    if (returnNode == null && node != null)
	    {
		// this isn't a new block and I can't find a form parent for it, so remove
		// this node
		Node parentNode = node.getParentNode();
		// A node with no parent is left as it is, yet null is still returned.
		if (parentNode != null)
		{
		    parentNode.removeChild(node);
		}
	    }
	}
	catch (DOMException e)
	{
	    ras.msgLog().exception(4L, this, "mutate", e);
	    ras.trcLog().exception(512L, this, "mutate", e);
	    ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
	}
	return (returnNode);
    }
}
