/*
 * Handles the six heading elements H1 to H6, which getCatalyst lists in place of a single catalyst
 * string. Inside a table a heading is unwrapped, leaving its content where it was. Elsewhere its
 * content is put into a B element with a BR before it and a BR after it, so the heading keeps its
 * emphasis and sits on its own line.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class HnMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  private static final String H1_TAG_NAME = "H1";
  private static final String H2_TAG_NAME = "H2";
  private static final String H3_TAG_NAME = "H3";
  private static final String H4_TAG_NAME = "H4";
  private static final String H5_TAG_NAME = "H5";
  private static final String H6_TAG_NAME = "H6";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * A new Vector is built on each call, so a caller may change it without affecting other calls.
   */
  public Vector getCatalyst()
  {
    Vector catalyst = new Vector();
    catalyst.addElement(H1_TAG_NAME);
    catalyst.addElement(H2_TAG_NAME);
    catalyst.addElement(H3_TAG_NAME);
    catalyst.addElement(H4_TAG_NAME);
    catalyst.addElement(H5_TAG_NAME);
    catalyst.addElement(H6_TAG_NAME);
    return catalyst;
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = null;

    try
    {
      // Inside a table the heading is flattened to its children rather than split up with BR
      // elements.
      boolean tableFound = DOMUtilities.hasAncestorOfType(sourceNode, "TABLE");
      if (tableFound)
      {
        Node firstChild = sourceNode.getFirstChild();
        moveChildrenInPlaceOf(sourceNode);
        // The former first child is returned as the point to resume from; for an empty heading it
        // is null.
        newMutatedNode = firstChild;
      }
      else
      {
        Document ownerDocument = sourceNode.getOwnerDocument();
        Node bNode = ownerDocument.createElement("B");
        Node parentNode = sourceNode.getParentNode();
        moveChildren(sourceNode, bNode);
        parentNode.replaceChild(bNode, sourceNode);
        Element breakNode = ownerDocument.createElement("BR");
        // Breaks go around the bold text: one before it here, and one after it below.
        parentNode.insertBefore(breakNode, bNode);
        Node nextSibling = bNode.getNextSibling();
        // When the bold node is last, nextSibling is null, and under standard DOM rules
        // insertBefore then appends the break at the end.
        parentNode.insertBefore(ownerDocument.createElement("BR"), nextSibling);
        // Returning the leading break lets processing continue over the BR, the B and the trailing
        // BR.
        newMutatedNode = breakNode;
      }
    }
    catch (DOMException domExc)
    {
      // Report the exception
      Logger msgLogger = ras.msgLog();
      msgLogger.exception(4L, this, "mutate", domExc);
      Logger traceLogger = ras.trcLog();
      traceLogger.exception(512L, this, "mutate", domExc);
      traceLogger.text(512L, this, "mutate", "DOM error processing: "+ DOMUtilities.dumpNode(sourceNode));

    }
    return newMutatedNode;
  }
}
