package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.Node;

/**
 * Drops the SMALL wrapper only when it sits directly inside an A; elsewhere it is left as is.
 */
public class SmallMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private final String CATALYST = "SMALL";

  private final static String ANCHOR_ELEMENT_TAG_NAME = "A";

  public SmallMutator() { super.setCatalystString(CATALYST); }

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  public Node mutate(Object context, Node node)
  {
    Node result = node;

    try
    {

      // If the parent node is an A, the SMALL element is removed.
      // Otherwise it is left alone.

      // Figure out the parent before killing node

      Node parent = node.getParentNode();


      // If the parent is an anchor element, remove the SMALL node,
      // preserving any children

      if (parent != null &&
          parent.getNodeName().equalsIgnoreCase(ANCHOR_ELEMENT_TAG_NAME))
      {
        // Taken before the move, and null when SMALL is empty, in which case the mutator returns
        // null.
        result = node.getFirstChild();
        moveChildrenInPlaceOf(node);
      }

    } // end try
    catch (org.w3c.dom.DOMException e)
    {
      ras.msgLog().exception(4L, this, "mutate", e);
      ras.trcLog().exception(512L, this, "mutate", e);
      ras.trcLog().text(512L, this, "mutate",
                        "DOM error processing: " +
                        DOMUtilities.dumpNode(node));
    }

    return result;
  }
}
