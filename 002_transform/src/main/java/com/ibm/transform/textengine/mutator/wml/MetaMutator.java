/*
 * Turns an HTML META refresh directive into WML timer markup, then deletes the META element.
 * mutate parses a CONTENT value such as "5; URL=next.html" into a timeout and a target. It
 * resolves the target with Href against the request event from the MutatorContext.
 * generateRefreshCard then sets ONTIMER on the nearest enclosing CARD and inserts a TIMER as that
 * card's first child. META elements that are not refresh directives are simply removed, and mutate
 * always returns null.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.Href;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MetaMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";


  public MetaMutator() { super.setCatalystString("META"); }

  private static final String URL_KEY = "URL";
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  public Node mutate(Object options, Node node)
  {
    Node result = null;
    String urlValue = null;
    // Stays 1 when CONTENT has no number before a semicolon or that number cannot be parsed.
    int timeout = 1;

    Node originalParent = node.getParentNode();

    try
    {
      Element elt = (Element) node;

      String httpEquivValue = elt.getAttribute("HTTP-EQUIV");

      if (httpEquivValue.equalsIgnoreCase("refresh"))
      {
        // Get value of CONTENT attribute.

        String content = elt.getAttribute("CONTENT");
        if (content.length() > 0)
        {
          String target = content.trim();

          // The position comes from the untrimmed content, so " 5;URL=x" yields " 5". parseInt
          // rejects the leading space, which leaves the default of 1.
          int semiPos = content.indexOf(';');
          // A CONTENT that starts with ';' is treated as having no timeout, and the whole trimmed
          // value becomes the target.
          if (semiPos > 0)
          {
            String timeoutStr = content.substring(0, semiPos);
            try
            {
              timeout =
                Integer.parseInt(timeoutStr);
            }
            catch (NumberFormatException nfe)
            {}
            target = content.substring(semiPos+1).trim();
          }

          // Only "URL" or "url" match, so "Url=x" leaves urlValue null and no refresh card is
          // made. For "URL = next.html", dropping the key and trimming leaves "= next.html", which
          // gives "next.html".
          if (target.startsWith(URL_KEY) ||
              target.startsWith(URL_KEY.toLowerCase()))
          {
            target = target.substring(URL_KEY.length()).trim();
            if (target.startsWith("="))
            {
              urlValue = target.substring(1).trim();
            }
          }
        }

        // Now we've found the timeout and presumably some form of
        // URL parameter.

        // Remove the attributes that aren't handled

        Vector supportedAttrs = new Vector();
        supportedAttrs.addElement("HTTP-EQUIV");
        DOMUtilities.removeAttributesExcept(elt, supportedAttrs);
      }

      if (urlValue != null)
      {

        // Walk up the tree looking for an enclosing CARD.
        Node parent = originalParent;
        // This lookup matches the exact name "CARD", while generateRefreshCard compares names
        // ignoring case.
        while (parent != null && !parent.getNodeName().equals("CARD"))
          parent = parent.getParentNode();
        Element parentCard = (Element) parent;
        if (parentCard != null)
        {
          MutatorContext mutContext = (MutatorContext) options;
          String href = new Href(urlValue, mutContext.getRequestEvent()).getValue();
          // A zero or negative timeout, as in "0; URL=x", is raised to 1.
          if (timeout <= 0)
            timeout = 1;

          generateRefreshCard(parentCard, href, timeout);
        }

      }

      //
      // No content for the original META element
      //
      originalParent.removeChild(node);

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

  /**
   * Uses a one-second timeout, which gives TIMER VALUE "10".
   */
  public void generateRefreshCard(Element parentCard, String href)
  { generateRefreshCard(parentCard, href, 1); }
  public void generateRefreshCard(Element parentCard, String href,
                                  int timeout)
  {
    // If the element is a WML CARD, put an ONTIMER directive and a
    // TIMER element on it
    if (parentCard.getNodeName().equalsIgnoreCase("CARD"))
    {
      parentCard.setAttribute("ONTIMER", href);
      Document document = parentCard.getOwnerDocument();
      Element timer = document.createElement("TIMER");
      // WML timer values count tenths of a second, so a timeout of 5 becomes "50".
      timer.setAttribute("VALUE", Integer.toString(timeout * 10));
      Node first = parentCard.getFirstChild();
      // When the card has no children, first is null and insertBefore appends the TIMER instead.
      parentCard.insertBefore(timer, first);
    }
  }
}
