/*
 * Turns a frame element into a numbered text link: an A element that points at the frame's SRC,
 * labelled with the request's alternate link text plus a running count, and preceded by a BR. The
 * count lives in the shared mutator context under FRAME_COUNT, so successive frames in one
 * transformation are numbered 1, 2, 3 and so on. The BR is returned as the node to continue from.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class FrameMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  private final String CATALYST = "FRAME";
  private final String FRAME_COUNT_MUTATOR_KEY = "FRAME_COUNT";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


  public FrameMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = sourceNode;

    try
    {
      Document ownerDocument = sourceNode.getOwnerDocument();

      // The cast assumes the catalyst node is an element; under standard DOM getAttribute, a
      // missing SRC gives an empty HREF.
      Element frameNode = (Element)sourceNode;
      Element aNode = ownerDocument.createElement("A");
      String href = frameNode.getAttribute("SRC");
      aNode.setAttribute("HREF", href);

      MutatorContext mutatorContext = (MutatorContext)objectContext;
      RequestEvent requestEvent = mutatorContext.getRequestEvent();
      String altText = TextEngineCommon.getInstance().getAlternateTextForLink(requestEvent);
      // The counter starts at 1 when no count is stored; a stored 2 becomes 3, so with alternate
      // text "Link" the third frame reads "Link 3".
      int frameCount = 1;
      Object thisFrameCount = mutatorContext.getProperty(FRAME_COUNT_MUTATOR_KEY);
      if ((thisFrameCount != null) && (thisFrameCount instanceof Integer))
      {
        frameCount = ((Integer)thisFrameCount).intValue();
        frameCount++;
      }

      altText = altText + " " + frameCount;

      // Storing the new count back is what lets the next frame continue the numbering.
      mutatorContext.setProperty(FRAME_COUNT_MUTATOR_KEY, new Integer(frameCount));

      aNode.appendChild(ownerDocument.createTextNode(altText));


      Node parentNode = sourceNode.getParentNode();
      // The anchor takes the frame's exact position before the break is placed ahead of it.
      parentNode.replaceChild(aNode, sourceNode);
      newMutatedNode = aNode;

      Element breakNode = ownerDocument.createElement("BR");
      parentNode.insertBefore(breakNode, newMutatedNode);
      // Returning the break makes the caller resume at the BR, ahead of the new anchor.
      newMutatedNode = breakNode;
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

    // If a DOM error occurs midway, whatever node was last assigned is returned, which may be the
    // original frame.
    return newMutatedNode;
  }
}
