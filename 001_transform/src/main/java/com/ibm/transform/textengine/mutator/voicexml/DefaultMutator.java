package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/*
 *   Default mutator: replaces elements that are not part of VoiceXML with their children.
 */
public class DefaultMutator extends VoiceXMLMutator
{
    public static final String COPYRIGHT =
    	" (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

    /**
     * The catalyst is "$DEFAULT", not a tag name.
     */
    public DefaultMutator()
    {
	super("$DEFAULT");
    }

    /**
     * 
     * @param o The mutator context.
     * @param node A node in the DOM tree to analyze and possibly transform.
     *
     * @return the input node to allow further mutation, or some other node
     *	 if this node was replaced or removed.  Return null if
     *	 no more processing is to be done on this node.
     */
    public Node mutate(Object o, Node node)
    {
	Node returnNode = node;
	try
	{
	    // A node whose name is valid in VoiceXML is returned unchanged.
	    if (!VoiceXMLElements.validElementName(node.getNodeName()))
	    {
		// Read before the move. It is null when the node had no children, and otherwise mutation
		// continues from the first moved child.
		Node firstChild = node.getFirstChild();
		ras.trcLog().text(1024L, this, "mutate", "Replacing node with its children because no mutator and not part of VoiceXML: " + DOMUtilities.dumpSubtree(node));
		moveChildrenInPlaceOf(node);
		returnNode = firstChild;
	    }
	}
	catch (DOMException e)
	{
	    ras.msgLog().exception(4L, this, "mutate", e);
	    ras.trcLog().exception(512L, this, "mutate", e);
	    ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
	}
	return returnNode;
    }
}
