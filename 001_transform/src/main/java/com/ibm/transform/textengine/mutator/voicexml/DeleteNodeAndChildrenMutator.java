/*
 * Deletes elements whose tag is one of 22 HTML names, such as SCRIPT, STYLE, IMG, APPLET and
 * TITLE, along with their entire subtrees. getCatalyst supplies the tag list that selects the
 * nodes passed in. mutate detaches each such node from its parent and always returns null, so no
 * part of the removed subtree is processed further.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/*
 *   General mutator to delete a node, and ALL of its children.  Tree modification
 *   is side effect of this mutator, and null is always returned.
 */
public class DeleteNodeAndChildrenMutator extends VoiceXMLMutator
{
    public static final String COPYRIGHT =
	" (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    private static final String APPLET_TAG_NAME		 = "APPLET";
    private static final String AREA_TAG_NAME		 = "AREA";
    private static final String BASEFONT_TAG_NAME	 = "BASEFONT";
    private static final String BGSOUND_TAG_NAME	 = "BGSOUND";
    private static final String BUTTON_TAG_NAME		 = "BUTTON";
    private static final String COMMENT_TAG_NAME	 = "COMMENT";
    private static final String DEL_TAG_NAME		 = "DEL";
    private static final String HR_TAG_NAME		 = "HR";
    private static final String LABEL_TAG_NAME	    	 = "LABEL";
    private static final String LAYER_TAG_NAME		 = "LAYER";
    private static final String LINK_TAG_NAME	    	 = "LINK";
    private static final String MAP_TAG_NAME		 = "MAP";
    private static final String META_TAG_NAME    	 = "META";
    private static final String NOFRAMES_TAG_NAME   	 = "NOFRAMES";
    private static final String OBJECT_TAG_NAME	    	 = "OBJECT";
    private static final String PARAM_TAG_NAME		 = "PARAM";
    private static final String S_TAG_NAME		 = "S";
    private static final String SCRIPT_TAG_NAME		 = "SCRIPT";
    private static final String STRIKE_TAG_NAME		 = "STRIKE";
    private static final String STYLE_TAG_NAME	    	 = "STYLE";
    private static final String TITLE_TAG_NAME	    	 = "TITLE";
    private static final String IMAGE_TAG_NAME		 = "IMG";

    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

    /**
     * Returns vector of catalyst elements.
     */
    public Vector getCatalyst()
    {
 	// A new Vector is built on every call, so a caller that changes the returned list does not
 	// affect later calls. TITLE is included, so the page title text is discarded along with the
 	// other listed elements.
 	Vector catalyst = new Vector();
	catalyst.addElement(APPLET_TAG_NAME);
	catalyst.addElement(AREA_TAG_NAME);
	catalyst.addElement(BASEFONT_TAG_NAME);
	catalyst.addElement(BGSOUND_TAG_NAME);
	catalyst.addElement(BUTTON_TAG_NAME);
	catalyst.addElement(COMMENT_TAG_NAME);
	catalyst.addElement(DEL_TAG_NAME);
	catalyst.addElement(HR_TAG_NAME);
	catalyst.addElement(LABEL_TAG_NAME);
	catalyst.addElement(LAYER_TAG_NAME);
	catalyst.addElement(LINK_TAG_NAME);
	catalyst.addElement(MAP_TAG_NAME);
	catalyst.addElement(META_TAG_NAME);
	catalyst.addElement(NOFRAMES_TAG_NAME);
	catalyst.addElement(OBJECT_TAG_NAME);
	catalyst.addElement(PARAM_TAG_NAME);
	catalyst.addElement(S_TAG_NAME);
	catalyst.addElement(SCRIPT_TAG_NAME);
	catalyst.addElement(STRIKE_TAG_NAME);
	catalyst.addElement(STYLE_TAG_NAME);
	catalyst.addElement(TITLE_TAG_NAME);
	catalyst.addElement(IMAGE_TAG_NAME);  
	return catalyst;
    }


    /**
     * Delete the current node.
     * @param o The mutator context.
     * @param node A node in the DOM tree to delete.
     * @return null, as no more processing is to be done on this node.
     */
    public Node mutate(Object o, Node node)
    {
	try
	{
	    Node parentNode = node.getParentNode();
	    // A node without a parent is already outside the tree, so it is left untouched, and null
	    // is still returned.
	    if (parentNode != null)
	    {
		parentNode.removeChild(node);
	    }
	}
	catch (DOMException e)
	{
	    ras.msgLog().exception(4L, this, "mutate", e);
	    ras.trcLog().exception(512L, this, "mutate", e);
	    // The node is added to the trace text by string concatenation, which uses its toString
	    // form.
	    ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + node);
	}
	// Null is returned after both a successful removal and a logged failure, telling the caller
	// that this node and its children are finished.
	return null;
    }
}
