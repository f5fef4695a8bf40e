package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.Href;
import com.ibm.transform.textengine.util.ImageElement;
import com.ibm.transform.textengine.util.LinkElement;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Converts an HTML A element into a WML link, or removes or flattens it when its target cannot be
 * used on the device.
 */
public class LinkMutator extends WMLMutator
{

  public static final String COPYRIGHT=
     " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private static final String CATALYST = "A";
  /**
   * Only HREF and TITLE survive on a link that stays live; every other attribute is stripped
   * before output.
   */
  private static Vector A_SUPPORTED_ATTRIBUTES = new Vector();
  static { A_SUPPORTED_ATTRIBUTES.addElement("HREF");
           A_SUPPORTED_ATTRIBUTES.addElement("TITLE"); }


  public LinkMutator() { setCatalystString(CATALYST); }


  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
  /**
   * Returns the link itself when kept or deleted with no parent, the first moved child when
   * flattened, or null when removed. A DOMException is logged and the node returned as it stands.
   */
  public Node mutate(Object options, Node node)
  {
    Document document = node.getOwnerDocument();
    Node result = node;

    try
    {
      Element elt = (Element) node;
      Node originalParent = node.getParentNode();
      MutatorContext mutContext = (MutatorContext) options;

      // getAttribute returns an empty string for a missing HREF, so a link without one falls
      // through to the flatten or delete branches below.
      String rawValue = elt.getAttribute("HREF").trim();
      Href href = new Href(rawValue);
      String value = href.getValue();

      boolean disposeImage =
        getBooleanPreference(options, "disposeImages", false);

      // An explicit disposeImages preference overrides the per-format check; only otherwise is the
      // image type tested.
      if (!disposeImage)
      {
        // If the referenced resource is an image...
        if (TextEngineCommon.isImageRef(value))
        {
          // Assume that we need to discard the image
          disposeImage = true;

          String extension = TextEngineCommon.extractExtension(value);

          // Determine whether the format of the image is supported by this
          // request
          if (ImageElement.imageTypeSupported(extension,
                                              mutContext.getRequestEvent()))
            disposeImage = false;

          // BMP images are always discarded
          if (!disposeImage && extension.equals("bmp"))
            disposeImage = true;
        }
      }

      // Wrap image referenced by this link if necessary
      // We do this if:
      //   - There is no child image
      //      OR
      //   - The image associated with this anchor will be disposed of
      //     instead of phantomed
      //      OR
      //   - Text links are not preferred to images
      if (TextEngineCommon.isImageRef(value) &&
          (DOMUtilities.findNodeOfType(node, "IMG") == null || disposeImage ||
           !getBooleanPreference(options, "textLinksPreferredToImages", false)))
      {
        // A kept image is routed through a phantom generator link. A disposed one has its HREF and
        // NAME blanked, so the empty value sends the link to the delete branch.
        if (!disposeImage)
        {
          value = ImageElement.generatePhantomGeneratorLink(mutContext.getRequestEvent(),
                                                            value, null, null);
          elt.setAttribute("HREF", value);
        }
        else
        { elt.setAttribute("HREF", ""); value = ""; elt.setAttribute("NAME", ""); }
      }

      // If empty, a scripted reference or an intra-page link, remove or
      // flatten the link.
      // Else link is operational, process it.
      if ((value.length() > 0) && (!href.isScript()) && (!href.isIntraPageLink()))
      {
        LinkElement link = new LinkElement(elt, mutContext.getRequestEvent());

        // Re-read from the element because HREF may have been rewritten to the phantom link above.
        String besthref = elt.getAttribute("HREF");

        //
        // Remove HTML-dependent attributes.
        // Currently, this only means removing intrinsic events.
        //
        link.removeHtmlIntrinsicEventAttributes();

        // Remove the attributes that are not supported in WML
        DOMUtilities.removeAttributesExcept(elt, A_SUPPORTED_ATTRIBUTES);

        // Next, make sure there is at least some bit of visible content
        // within this A element.
        Node child = node.getFirstChild();

        if (child != null)
        {

          boolean linkHasContent = false;
          Node nextSibling = null;

          // Iterate over the children, looking for hypertext
          while (child != null)
          {
            nextSibling = child.getNextSibling();
            String nodeName = child.getNodeName();

            short type = child.getNodeType();
            // Text, CDATA, BR and IMG may stay inside the link; anything else is flattened into
            // the link in its place.
            if (type == org.w3c.dom.Node.TEXT_NODE ||
                type == org.w3c.dom.Node.CDATA_SECTION_NODE ||
                nodeName.equalsIgnoreCase("BR") ||
                nodeName.equalsIgnoreCase("IMG"))
            {

              if (type == org.w3c.dom.Node.TEXT_NODE ||
                  type == org.w3c.dom.Node.CDATA_SECTION_NODE)
                // Must have been a text or CDATA node
                linkHasContent = true;
              else if (type == org.w3c.dom.Node.ELEMENT_NODE &&
                  nodeName.equalsIgnoreCase("IMG"))
              {
                // An IMG counts as visible content only if it carries non-blank ALT text; a BR
                // never does.
                String alt = ((Element) child).getAttribute("ALT");
                if (alt != null && alt.trim().length() > 0)
                  linkHasContent = true;
              }
            }
            else // Child is a WML element of some kind that won't work in A
            {
              // For example, if a SPAN resides inside an A, move the
              // SPAN's children in place of the SPAN
              child = moveChildrenInPlaceOf(child);

              // Without children, continue with the next sibling;
              // otherwise examine the first moved child
              if (child == null)
                child = nextSibling;
              // The loop resumes at the first moved child so nested elements are also inspected
              // and flattened.
              continue;
            }

            // Move to the next child
            child = nextSibling;
          }

          // If it turns out that we don't have any content in this link
          // add
          // some stuff
          if (!linkHasContent)
          {
            // The fallback label is derived from the link target and placed first, ahead of any
            // empty children.
            Text text = document.createTextNode(TextEngineCommon.textFromHref(besthref));
            Node firstElt = node.getFirstChild();
            if (firstElt == null)
              node.appendChild(text);
            else
              node.insertBefore(text, firstElt);
          }

        } // if (child != null)
        else
        {
          node.appendChild(document.createTextNode(TextEngineCommon.textFromHref(besthref)));
        }

        // At this point, we have a non-empty link

        // If the parent of this link was an A element, shift this link
        // after that of the parent. If the parent is any other element,
        // separate this node from its siblings.
        if (originalParent != null)
        {
          // Nested anchors are not allowed, so an A inside another A is moved out to sit right
          // after its outer A.
          if (originalParent.getNodeName().equalsIgnoreCase(CATALYST))
          {
            Node aGrandParent = originalParent.getParentNode();
            if (aGrandParent != null)
            {
              Node nextPeer = originalParent.getNextSibling();
              originalParent.removeChild(node);
              aGrandParent.insertBefore(node, nextPeer);
            }
          }
          else
          {
            // Put a break before the link unless the preceding sibling
            // already causes one
            Node previousSibling = elt.getPreviousSibling();
            // A link that is not first in its parent gets a preceding BR unless its previous
            // sibling already causes a line break.
            if (previousSibling != null &&
                !WMLElements.causesBreak(previousSibling))
            {
              Element brElt = document.createElement("BR");
              elt.getParentNode().insertBefore(brElt, elt);
            }
          }
        }

      }
      else if (elt.getAttribute("NAME").length() > 0)
      {
        // A link with a NAME but no usable target keeps its contents and loses only the A wrapper.
        result = DOMUtilities.moveChildrenInPlaceOf(node);
      }
      else
      {
        // Delete the node
        if (originalParent != null)
        {
          // With no parent the node cannot be detached, so it is returned unchanged.
          originalParent.removeChild(node);
          result = null;
        }
      }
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
