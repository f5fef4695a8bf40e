package com.ibm.transform.textengine.mutator.wml;

import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The ReplaceNodeWithChildrenMutator simply removes the specified node,
 * replacing it with any and all of its children.  This has the net
 * effect of stripping styling that cannot be properly rendered into WML.
 * Any attribute information of the removed node is lost.
 *
 * The ReplaceNodeWithChildrenMutator only handles the replacement-related
 * task, not the specific conditions under which it is to be invoked.
 */
public class ReplaceNodeWithChildrenMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private static final String ADDRESS_TAG_NAME = "ADDRESS";
  private static final String BLOCKQUOTE_TAG_NAME = "BLOCKQUOTE";
  private static final String CENTER_TAG_NAME = "CENTER";
  private static final String CODE_TAG_NAME = "CODE";
  private static final String FIELDSET_TAG_NAME = "FIELDSET";
  private static final String IFRAME_TAG_NAME = "IFRAME";
  private static final String INS_TAG_NAME = "INS";
  private static final String KBD_TAG_NAME = "KBD";
  private static final String LABEL_TAG_NAME = "LABEL";
  private static final String PRE_TAG_NAME = "PRE";
  private static final String Q_TAG_NAME = "Q";
  private static final String SAMP_TAG_NAME = "SAMP";
  private static final String SUB_TAG_NAME = "SUB";
  private static final String SUP_TAG_NAME = "SUP";
  private static final String TT_TAG_NAME = "TT";
  private static final String U_TAG_NAME = "U";

  public ReplaceNodeWithChildrenMutator() { }

  // The element names handled by this mutator
  public Vector getCatalyst()
  {
      Vector result = new Vector();
      result.addElement(ADDRESS_TAG_NAME);
      result.addElement(BLOCKQUOTE_TAG_NAME);
      result.addElement(CENTER_TAG_NAME);
      result.addElement(CODE_TAG_NAME);
      result.addElement(FIELDSET_TAG_NAME);
      result.addElement(IFRAME_TAG_NAME);
      result.addElement(INS_TAG_NAME);
      result.addElement(KBD_TAG_NAME);
      result.addElement(LABEL_TAG_NAME);
      result.addElement(PRE_TAG_NAME);
      result.addElement(Q_TAG_NAME);
      result.addElement(SAMP_TAG_NAME);
      result.addElement(SUB_TAG_NAME);
      result.addElement(SUP_TAG_NAME);      
      result.addElement(TT_TAG_NAME);
      result.addElement(U_TAG_NAME);
      return result;
  }


  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  /**
   * Unwraps styling elements WML cannot render. Returns the first former child, or null when the
   * node was empty.
   */
  public Node mutate(Object context, Node node)
  {
    Node result = null;

    try
    {

      // Captured before the move, while it is still reachable as the first child.
      Node prevChild = node.getFirstChild();

      moveChildrenInPlaceOf(node);

      if (prevChild != null)
        result = prevChild;

    } // end try
    catch (org.w3c.dom.DOMException e)
    {
      ras.msgLog().exception(4L, this, "mutate", e);
      ras.trcLog().exception(512L, this, "mutate", e);
      ras.trcLog().text(512L, this, "mutate",
                        "DOM error processing: " + node);
    }
    return result;
  }

}
