/*
 * Flattens a LEGEND element into its text, with line breaks around it. A BR is always added after
 * the legend, and one is added before it unless the preceding sibling is already a BR or there is
 * no preceding sibling; the children then replace the legend. An empty legend is removed and null
 * is returned.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;


public class LegendMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  public LegendMutator()
  {
    super.setCatalystString("LEGEND");
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode  = null;
    try
    {

      Node parentNode = sourceNode.getParentNode();
      Node firstChild = sourceNode.getFirstChild();
      if (firstChild != null)
      {
        Document ownerDocument = sourceNode.getOwnerDocument();

        // If the previous node is not a BR, add a break
        Node previousNode = sourceNode.getPreviousSibling();
        // A legend that is its parent's first child gets no leading break, since there is no
        // earlier content to separate it from.
        if (previousNode != null)
        {
          // Checking for an existing BR avoids a doubled break when the earlier content has
          // already ended its line.
          if (! previousNode.getNodeName().equalsIgnoreCase("BR"))
          {
            Node breakNode = ownerDocument.createElement("BR");
            parentNode.insertBefore(breakNode, sourceNode);
            newMutatedNode = breakNode;
          }
        }
        Node nextSibling = sourceNode.getNextSibling();
        Node breakNode = ownerDocument.createElement("BR");
        // With no following sibling, insertBefore with null appends the break at the end of the
        // parent.
        parentNode.insertBefore(breakNode, nextSibling);
        // The trailing break is placed before unwrapping, so it lands after the legend's last
        // child once the children move into place.
        newMutatedNode = moveChildrenInPlaceOf(sourceNode);
      }
      else
      {
        parentNode.removeChild(sourceNode);
        newMutatedNode = null;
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
