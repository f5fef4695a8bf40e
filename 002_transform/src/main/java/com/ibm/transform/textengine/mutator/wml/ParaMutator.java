package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class ParaMutator
 *
 * Converts P elements into breaks around their contents.
 */
public class ParaMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private final static String CATALYST = "P";

  public static final String ALIGN_ATTRIBUTE = "ALIGN";

  public  ParaMutator() { super.setCatalystString(CATALYST); }

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  /**
   * Converts P into breaks around its contents; a P directly under a CARD is left untouched.
   */
  public Node mutate(Object options, Node node)
  {
    Node result = node;

    try
    {
      Node parent = node.getParentNode();
      if (!parent.getNodeName().equalsIgnoreCase("CARD"))
      {
        Document document = node.getOwnerDocument();
        Element brElt = document.createElement("BR");

        String alignValue = ((Element)node).getAttribute(ALIGN_ATTRIBUTE);
        // An aligned P absorbs all of its following siblings and is moved up to sit right after
        // its parent. It requires a grandparent, or a NullPointerException follows that the catch
        // does not handle.
        if (alignValue != null && alignValue.length() > 0)
        {
          // Move the following siblings into the aligned paragraph and
          // place the paragraph right after its former parent
          Element paragraph = (Element) node;
          Node grandParent = node.getParentNode();
          Node greatGrandParent = grandParent.getParentNode();

          Node saveNode = null;
          Node movingNode = node.getNextSibling();

          while (movingNode != null)
          {
            saveNode = movingNode.getNextSibling();
            grandParent.removeChild(movingNode);
            paragraph.appendChild(movingNode);
            movingNode = saveNode;
          }

          grandParent.removeChild(paragraph);
          greatGrandParent.insertBefore(paragraph, grandParent.getNextSibling());
          result = paragraph;
        }

        else
        {

          // Put a BR element right before this node, and return the BR
          // as a reference point to its siblings
          parent.insertBefore(brElt, node);
          // The leading BR is returned because the P itself leaves the tree once flattened.
          result = brElt;

          // Add a break after the P element if it has contents
          if (node.getFirstChild() != null)
          {
            // Examine the next sibling, but only add a break if one is needed
            // 1. Don't add another break if there's one already there
            // 2. Don't add if the next sibling is a P element
            boolean needBreak = true;

            Node nextSibling = node.getNextSibling();

            if (nextSibling != null)
            {
              String nsNodeName = nextSibling.getNodeName();
              // No trailing break is added before an existing BR or a P, which brings its own
              // leading BR.
              if (nextSibling.getNodeType() == Node.ELEMENT_NODE &&
                  (nsNodeName.equalsIgnoreCase("BR") ||
                   nsNodeName.equalsIgnoreCase("P")))
              {
                needBreak = false;
              }
            }

            // Insert the break between this node and its following sibling
            if (needBreak)
            {
              Node lastBreak = document.createElement("BR");
              parent.insertBefore(lastBreak, nextSibling);
            }
          }

          // Strip the P element, leaving its contents and a break
          moveChildrenInPlaceOf(node);
        }
      } // if (!parent.getNodeName() ... )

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
