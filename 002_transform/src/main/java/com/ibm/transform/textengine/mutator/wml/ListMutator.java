package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Class ListMutator
 *
 * A set of mutations converting list elements.
 */
public class ListMutator extends WMLMutator
{

  public static final String COPYRIGHT =
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  public static final String NON_BREAKING_SPACE = "&nbsp;";

  /**
   * Each call builds a new list of the list-related element names this mutator handles.
   */
  public Vector getCatalyst()
  {
    Vector result;

    result = new Vector();

    result.addElement("LI");
    result.addElement("DL");
    result.addElement("DT");
    result.addElement("DD");
    result.addElement("OL");
    result.addElement("UL");
    result.addElement("MENU");

    return result;
  }

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  /**
   * Flattens list containers and items, keeping their contents. Returns the first spliced node or
   * the inserted BR, or null when the element was empty.
   */
  public Node mutate(Object context, Node node)
  {
    Node result = null;

    try
    {
      Node parent = node.getParentNode();
      // Captured before flattening; afterwards the children sit between the old previous sibling
      // and next.
      Node firstChild = node.getFirstChild();
      Node next = node.getNextSibling();

      moveChildrenInPlaceOf(node);

      String nodeName = node.getNodeName();

      if (firstChild != null)
      {
        result = firstChild;

        // Items (LI, DT, DD) are only unwrapped; breaks are added when their enclosing list is
        // handled.
        if (!nodeName.equalsIgnoreCase("LI") &&
            !nodeName.equalsIgnoreCase("DT") &&
            !nodeName.equalsIgnoreCase("DD"))
        {
          Document document = node.getOwnerDocument();
          Node previous = firstChild.getPreviousSibling();

          if (previous != null &&
              previous.getNodeName().equalsIgnoreCase("BR"))
            result = firstChild;
          else
          {
            // The BR and non-breaking space open the list on a new line unless a BR already comes
            // before it.
            Text text = document.createTextNode(NON_BREAKING_SPACE);
            Element brElt = document.createElement("BR");
            parent.insertBefore(brElt, firstChild);
            result = brElt;
            parent.insertBefore(text, firstChild);
          }

          Node saveChild = null;

          // Put a break before each LI, DT and DD item among the spliced
          // children up to "next", and flatten the item

          Node child = firstChild;
          // Stops at the list's original next sibling so only nodes spliced from this list are
          // visited.
          while ((child != null) && (child != next))
          {
            saveChild = child.getNextSibling();

            if (child.getNodeName().equalsIgnoreCase("LI") ||
                child.getNodeName().equalsIgnoreCase("DT") ||
                child.getNodeName().equalsIgnoreCase("DD"))
            {

              // Skip over already-generated breaks
              Node prevChild = child.getPreviousSibling();
              if (prevChild == null ||
                  !prevChild.getNodeName().equalsIgnoreCase("BR"))
                // Since a break doesn't exist, insert one now
                parent.insertBefore(document.createElement("BR"), child);

              // Make sure the first of the list loses the result mapping
              if (result == child)
                result = child.getFirstChild();

              moveChildrenInPlaceOf(child);
            }
            child = saveChild;
          } // while

          // We'd like to make certain there's a break after lists

          if (next == null || !next.getNodeName().equalsIgnoreCase("BR"))
          {
            parent.insertBefore(document.createElement("BR"), next);
            parent.insertBefore(document.createTextNode(NON_BREAKING_SPACE),
                                next);
            parent.insertBefore(document.createElement("BR"), next);
          }

        } // if (not LI, DT or DD)
      } // if (firstChild != null)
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
