/*
 * Dismantles the HEAD element. It records the HREF of the first BASE child, relocates the META
 * elements found in the head to just before the page content, and then removes the head itself.
 * The base HREF is stored both as the BASE_HREF property of the mutator context, which
 * ImageMutator reads when it builds image links, and as a resource in the request's context. A
 * node is returned only when the head sits in a P, and that node is the first META moved;
 * otherwise the result is null.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class HeadMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  private static final String CATALYST = "HEAD";
  public static final String BASE_TAG = "BASE";
  public static final String HREF_ATTRIBUTE = "HREF";
  public static final String BASE_HREF_PROPERTY = "BASE_HREF";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


  public HeadMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = null;

    try
    {
      boolean baseFound = false;
      Node firstChild = null;
      String baseHref = null;

      Node parentNode = sourceNode.getParentNode();
      Node headChild = sourceNode.getFirstChild();

      // Only direct children are scanned, and the search stops at the first BASE, so any later
      // BASE is ignored.
      while (! baseFound && headChild != null)
      {
        if (headChild.getNodeName().equalsIgnoreCase(BASE_TAG))
        {
          baseFound = true;
          baseHref = ((Element)headChild).getAttribute(HREF_ATTRIBUTE);
        }
        else
          headChild = headChild.getNextSibling();
      }

      // Add a mutator property containing the baseHref for use by the ImageMutator later
      if (baseHref != null && baseHref.length() > 0)
      {
        // An empty or missing HREF leaves both the context property and the request resource
        // unset.
        MutatorContext mutatorContext = (MutatorContext)objectContext;
        mutatorContext.setProperty(BASE_HREF_PROPERTY, baseHref);
        RequestEvent requestEvent = mutatorContext.getRequestEvent();
        requestEvent.getMegContext().setMegResource(BASE_HREF_PROPERTY, baseHref);
      }

      // Move the META nodes out of the head
      
      Node metaNode = DOMUtilities.findNodeOfType(sourceNode, "META");
      // Each META found is detached before the next search, so every pass finds a different node,
      // and the loop ends when none remain in the head.
      while (metaNode != null)
      {
        Node metaParent = metaNode.getParentNode();
        metaParent.removeChild(metaNode);
        
        // The insertion point is chosen once, from the first META, and reused for the rest, which
        // keeps them in document order ahead of it.
        if (firstChild == null)
        {
          // If the head is within a paragraph, insert the metadata before that paragraph
          if (parentNode.getNodeName().equalsIgnoreCase("P"))
          {
            // Using the P itself as the anchor inserts the metadata into the P's parent, just
            // before the P.
            firstChild = parentNode;
            newMutatedNode = metaNode;
          }
          else  // Insert metadata before the first child of a body, if found
          {
            // Otherwise the metadata goes before the first child of a BODY found under the head's
            // parent; with no BODY, or an empty one, there is no insertion point.
            Node bodyNode = DOMUtilities.findNodeOfType(parentNode, "BODY");
            if (bodyNode != null)
              firstChild = bodyNode.getFirstChild();

          }
          
        }

        // Without an insertion point the detached META is not reinserted and is dropped.
        if (firstChild != null)
          firstChild.getParentNode().insertBefore(metaNode, firstChild);
          
        metaNode = DOMUtilities.findNodeOfType(sourceNode, "META");
      }

      // Remove the head
      parentNode.removeChild(sourceNode);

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

    // The head has already been removed, so the caller cannot resume from it; null means there is
    // no replacement node, unless metadata was moved before a P.
    return newMutatedNode;
  }
}
