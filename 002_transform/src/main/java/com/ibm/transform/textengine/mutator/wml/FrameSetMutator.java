/*
 * Rewrites a frameset for WML depending on where it sits. Outside any CARD it becomes a new CARD
 * holding a P, and that P receives the frameset's children followed by the node built by
 * generateNodeForMoveBack; the CARD then replaces the frameset. Inside a CARD the frameset is
 * simply unwrapped so that its children take its place. The node returned is either the new CARD
 * or whatever moveChildrenInPlaceOf returns.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;


public class FrameSetMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  private final String CATALYST = "FRAMESET";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  private static TraceLogger tracer = ras.getTraceLogger();
  
  public FrameSetMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = sourceNode;

    try
    {
      Node parentNode = sourceNode.getParentNode();
     
      // Only a frameset with no CARD ancestor gets a card of its own, so no card is placed inside
      // an existing one.
      if (! DOMUtilities.hasAncestorOfType(sourceNode, "CARD"))
      {
        Document ownerDocument = sourceNode.getOwnerDocument();
        Node cardNode = ownerDocument.createElement("CARD");
        Node pNode = ownerDocument.createElement("P");
        // Children are moved before the move-back node is appended, so that node ends up last in
        // the P.
        moveChildren(sourceNode, pNode);
        Node bodyContent = generateNodeForMoveBack((MutatorContext)objectContext, sourceNode.getOwnerDocument());
        pNode.appendChild(bodyContent);
        cardNode.appendChild(pNode);
        // The card occupies the frameset's former position under the same parent.
        parentNode.replaceChild(cardNode, sourceNode);
        newMutatedNode = cardNode;
      }
      else
      {
          newMutatedNode = moveChildrenInPlaceOf(sourceNode);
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

    // On a DOM error the original frameset node is returned, unless a later assignment has already
    // run.
    return newMutatedNode;
  }
  
  private boolean isTracing() {
      if (tracer==null)
          return false;
      else if (tracer.isLogging())
          return true;
      else
          return false;
  }
  
  private boolean isTracing(long level) {
      if (tracer==null)
          return false;
      else if (TransProxyRASDirector.instance().isLoggable(level))
          return true;
      else
          return false;
  }
  
}
