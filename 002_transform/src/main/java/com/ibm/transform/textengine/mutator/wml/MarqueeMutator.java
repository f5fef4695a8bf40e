/*
 * Replaces a MARQUEE element with a new B element that takes over the marquee's children, moved
 * there by moveChildren. mutate returns the new B element so processing can continue from it. If a
 * DOMException occurs, it is logged through the shared RAS director and null is returned.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MarqueeMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";


  public MarqueeMutator() { super.setCatalystString("MARQUEE"); }

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  public Node mutate(Object context, Node node)
  {
    // Stays null if a DOMException is caught before the replacement finishes.
    Element result = null;

    try
    {
      // Replace the marquee element by a bold element holding its children
      Document document = node.getOwnerDocument();

      Element newNode = document.createElement("B");

      moveChildren(node, newNode);

      Node parent = node.getParentNode();
      parent.replaceChild(newNode, node);
      result = newNode;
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
