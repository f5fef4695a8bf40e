/*
 * Deletes whole subtrees for a fixed set of tags. getCatalyst lists the sixteen tag names that
 * trigger the mutator, and mutate detaches the matched node together with all its descendants.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** 
   DeleteNodeAndChildrenMutator deletes the node and all its children
*/
public class DeleteNodeAndChildrenMutator extends WMLMutator {
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2000. All Rights Reserved. ";
	private static final String APPLET_TAG_NAME = "APPLET";
	private static final String AREA_TAG_NAME = "AREA";
	private static final String BASEFONT_TAG_NAME = "BASEFONT";
	private static final String BGSOUND_TAG_NAME = "BGSOUND";
	private static final String DEL_TAG_NAME = "DEL";
	private static final String HR_TAG_NAME = "HR";
  private static final String LAYER_TAG_NAME = "LAYER";
	private static final String LINK_TAG_NAME = "LINK";
	private static final String MAP_TAG_NAME = "MAP";
	private static final String NOFRAMES_TAG_NAME = "NOFRAMES";
	private static final String OBJECT_TAG_NAME = "OBJECT";
	private static final String S_TAG_NAME = "S";
	private static final String SCRIPT_TAG_NAME = "SCRIPT";
  private static final String STRIKE_TAG_NAME = "STRIKE";
	private static final String STYLE_TAG_NAME = "STYLE";
	private static final String TITLE_TAG_NAME = "TITLE";
	
	private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
	
	
	/**
	   Returns the tags that trigger this mutator
	   */
	public Vector getCatalyst() {
		// A new Vector is built on every call, so a caller that changes the returned list does not
		// affect later calls. No constructor sets a catalyst string here; the trigger tags come
		// from this override.
		Vector v = new Vector();
		v.addElement(APPLET_TAG_NAME);
		v.addElement(AREA_TAG_NAME);
		v.addElement(BASEFONT_TAG_NAME);
		v.addElement(BGSOUND_TAG_NAME);
		v.addElement(DEL_TAG_NAME);
		v.addElement(HR_TAG_NAME);
    v.addElement(LAYER_TAG_NAME);
		v.addElement(LINK_TAG_NAME);
		v.addElement(MAP_TAG_NAME);
		v.addElement(NOFRAMES_TAG_NAME);
		v.addElement(OBJECT_TAG_NAME);
    v.addElement(S_TAG_NAME);
		v.addElement(SCRIPT_TAG_NAME);
    v.addElement(STRIKE_TAG_NAME);
    v.addElement(STYLE_TAG_NAME);
		v.addElement(TITLE_TAG_NAME);
		return v;
	}
	

	public Node mutate(Object context, Node node) {
		try {
			Node parent = node.getParentNode();
			// A node without a parent is already detached, so there is nothing to remove.
			if (parent != null) {
				parent.removeChild(node);
			}
		} catch (DOMException dom) {
			ras.msgLog().exception(4L, this, "mutate", dom);
			ras.trcLog().exception(512L, this, "mutate", dom);
			// The node is logged through string concatenation, not through DOMUtilities.dumpNode
			// as in the sibling mutators.
			ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + node);
		}
		// null is returned both after a removal and after a DOM failure, so the caller never gets
		// a replacement node back.
		return null;
	}
}
