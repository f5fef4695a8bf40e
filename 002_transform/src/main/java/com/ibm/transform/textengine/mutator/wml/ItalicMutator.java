package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ItalicMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  final String CATALYST = "I";
  private static final String FORM_ELEMENT_TAG_NAME = "FORM";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  public ItalicMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = sourceNode;

    try
    {

      Node parentNode = sourceNode.getParentNode();
      Node childNode = sourceNode.getFirstChild();

      String parentName = parentNode.getNodeName();
      // Parent names are compared ignoring case, so "a" and "strong" match as well.
      if (parentName.equalsIgnoreCase("A") ||
        parentName.equalsIgnoreCase("STRONG") ||
        ((findNodeOfType(sourceNode, FORM_ELEMENT_TAG_NAME)) != null))
      {
        moveChildrenInPlaceOf(sourceNode);
        newMutatedNode = childNode;
      }
      else  // Strip the attributes
      {
        DOMUtilities.removeAttributes((Element)sourceNode);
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
