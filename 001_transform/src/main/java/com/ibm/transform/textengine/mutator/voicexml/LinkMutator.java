package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.Href;
import com.ibm.transform.textengine.util.LinkElement;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Handles A elements for VoiceXML output. It drops links with no usable HREF, resolves relative
 * HREFs against BASE_HREF, makes sure each link has text, escapes '&', records the href and a
 * description node through LinkStorage, and then replaces the A element with its children.
 */
public class LinkMutator extends VoiceXMLMutator {
  // Class constants.
  public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  // The type of DOM node upon which this mutator operates.
  private static final String CATALYST = "A";

  // Common string constants used in this class.
  public static final String BREAK_ELEMENT_TAG_NAME    = "BR";
  public static final String IMAGE_ELEMENT_TAG_NAME    = "IMG";

  public static final String HREF_ATTR_NAME            = "HREF";
  public static final String TITLE_ATTR_NAME           = "TITLE";
  public static final String ALTERNATE_ATTR_NAME       = "ALT";

  public static final String AMP_STRING                = "&";
  public static final String AMP_REPLACE_STRING        = "&amp;";

  // These variables define image file types: 
  //     .gif, .tif, .jpg, .bmp
  public static final String GIF_STRING = ".gif";
  public static final String JPG_STRING = ".jpg";
  public static final String BMP_STRING = ".bmp";
  public static final String TIF_STRING = ".tif";

  //  Attributes this mutator will retain on A elements.

  private static Vector A_SUPPORTED_ATTRIBUTES;


  static {
      // These are the only attributes that removeAttributesExcept leaves on the A element, so any
      // other attribute, event handlers included, is dropped.
      A_SUPPORTED_ATTRIBUTES = new Vector();
      A_SUPPORTED_ATTRIBUTES.addElement(HREF_ATTR_NAME);
      A_SUPPORTED_ATTRIBUTES.addElement(TITLE_ATTR_NAME);
  }


  // Static data members of LinkMutator class.
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


  /*=================================================================
   * Class methods of LinkMutator class. 
   *================================================================*/

  /**
   * Constructs a LinkMutator object. 
   */

  public LinkMutator() {
    super();
    setCatalystString(CATALYST);
  }


  /*=================================================================
   * Public instance methods of LinkMutator class. 
   *================================================================*/


  /**
   * mutate applies this DOM mutator to the specified DOM subtree.
   *
   * @param context The mutator context.
   * @param subtree The DOM Node of the subtree.
   *
   * @return The node, or null if the node was removed.
   */

  public Node mutate(Object context, Node subtree) {
 
    Document document = subtree.getOwnerDocument();
    Node result = subtree;

    Vector linkHrefVector  = new Vector();
    Vector remnantsVector  = new Vector();
    // Starts with one space, and every text piece adds a trailing space, so "Home" and "page" give
    // " Home page ".
    String totalNodeText   = " ";
    boolean containsText   = false;

    try {
      Element element = (Element) subtree;

      Node parentNode = subtree.getParentNode();

      MutatorContext mcontext = (MutatorContext) context;
      RequestEvent requestEvent = mcontext.getRequestEvent();

      // If the HREF property of the link does not contain a protocol,
      // set it to the URL in the BASE_HREF property of the transcoding context
      // if it exists. If not, this link is relative to the document.
      
      String hrefString = element.getAttribute(HREF_ATTR_NAME);

      Href    hrefObject = new Href( hrefString, requestEvent );
      String  href       = hrefObject.getValue();

      // If the element has no parent it cannot be removed, so result stays non-null and the link
      // is still recorded and unwrapped below.
      if ( (href.length() == 0) 
        || (hrefObject.isScript()) 
        || (hrefObject.isIntraPageLink()) ) {
        // There is no HREF attribute for this element, or the HREF attribute contains 
        // a script call or an intra-page link; in this case, simply remove the element.

        if (parentNode != null) {
          parentNode.removeChild(subtree);
          result = null;
        }
      } // end if there is no HREF attribute
      else {
        // Remove all event handlers associated with the element.
        LinkElement linkElement = new LinkElement(element);
        linkElement.removeHtmlIntrinsicEventAttributes();

        if (!hrefObject.containsProtocol()) {
          // If the HREF property of the link does not contain a protocol,
          // set it to the URL in the BASE_HREF property of the 
          // transcoding context if it exists. If not, this link is 
          // relative to the document.

          String baseHref
            = (String) mcontext.getProperty("BASE_HREF");

          if (baseHref != null) {
            if (href.startsWith("/")) {
              // A root-relative href goes after the base's scheme and host only.
              href = baseHref.replaceFirst("^([^:/?#]+:)?(//[^/?#]*)?.*", "$1$2") + href;
            } else {
              href = baseHref + href;
            }
          }
        } // href does not contain a protocol

        // Remove all attributes from the A element except those
        // that we support.

        DOMUtilities.removeAttributesExcept(element, A_SUPPORTED_ATTRIBUTES);

        // Now mutate all the children.

        Node child = element.getFirstChild();

        if (child != null) {
          String nodeName;
          Node   nextChild;

          // Move all the children that do not contain text to the same 
          // level as the LINK element.  Get the ALT and text for the 
          // link.

          while (child != null) {
            // Get the child of the link node.
            nextChild = child.getNextSibling();
            nodeName  = child.getNodeName();
            short nodeType = child.getNodeType();
              
            // Non-text children other than IMG (for example B or SPAN) are unwrapped in place. The
            // node returned is examined next, so their content is scanned in this same loop.
            if (nodeType != Node.TEXT_NODE
              && nodeType != Node.CDATA_SECTION_NODE
              && !nodeName.equalsIgnoreCase(IMAGE_ELEMENT_TAG_NAME)) { 

              // If the contents of the link box do not contain text,
              // exclude from the link box.

              // Move the children to the same level as the LINK element.
              child = moveChildrenInPlaceOf(child);

              // Get next child to process
              if (child == null) {  // moveChildrenInPlaceOf may return NULL?
                // When nothing is returned, the scan continues with the sibling saved before the
                // move.
                child = nextChild;
              }
            } else { // The link is determined to contain text. 

              if ((nodeType == Node.TEXT_NODE)
                || (nodeType == Node.CDATA_SECTION_NODE)) {

                // Save the text that we are linking to, then output it. 
                totalNodeText += ((CharacterData) child).getData() + " ";

                // This link has text
                containsText = true;

              } else if (nodeType == Node.ELEMENT_NODE 
                      && nodeName.equalsIgnoreCase(IMAGE_ELEMENT_TAG_NAME)) {
                // Get the ALT text from the Image element.
                String altText = ((Element) child).getAttribute(ALTERNATE_ATTR_NAME);
                // An IMG counts as link text only when its ALT is not blank. The IMG itself stays
                // inside the link.
                if (altText != null) {
                  // This link has text
                  if (altText.trim().length() > 0) {
                    containsText = true;
                  }
                }
              }
              // Set child to next child in order to process further siblings.
              child = nextChild;           
            }
          } // while looking for text node
             
          // The text derived from the URL goes in front of any existing children, so it comes
          // before a bare image.
          if (!containsText) {
            // Link does not have text.  Add some based upon interpretation
            // of URL.
            Text textNode = document.createTextNode(TextEngineCommon.textFromHref(href));
            
            // Insert the text
            Node firstChild = element.getFirstChild();
            if (firstChild == null) {
              element.appendChild(textNode);
            } else {
              element.insertBefore(textNode, firstChild);
            }
          }
        } // END if the child exists
        else {
          // No children
          Text textNode = document.createTextNode(TextEngineCommon.textFromHref(href));
          element.appendChild(textNode);
        }

        // Escape the URL.
        href = DOMUtilities.escapeURL(href);

        // Replace '&' with '&amp;'
        // but not if string '&' exists within '&amp;'
        int indexAmp = href.indexOf(AMP_STRING);
        // Plain '&' becomes "&amp;", while an existing "&amp;" and a trailing '&' are left alone.
        // For example, "a?x=1&y=2&amp;z" becomes "a?x=1&amp;y=2&amp;z".
        while (indexAmp >= 0) {
          // Found 1 & sign at indexAmp...
          if (indexAmp+1 < href.length()
            && !href.substring(indexAmp+1).startsWith("amp;")) {
            // Found plain & sign!
            href = href.substring(0, indexAmp) + AMP_REPLACE_STRING 
                 + href.substring(indexAmp+1);
            // The search resumes after the inserted "&amp;" so that the new entity's own '&' is
            // not scanned again.
            indexAmp = href.indexOf(AMP_STRING,indexAmp + AMP_REPLACE_STRING.length());
          }
          else if (indexAmp >= 0) {
            // Found &amp; or a trailing & at indexAmp
            indexAmp = href.indexOf(AMP_STRING, indexAmp+1);
          }
        } // while there is still ampersand

        // Change the "HREF" attribute
        element.setAttribute(HREF_ATTR_NAME, href);

        // Move a link nested directly in another link to just after
        // that outer link.
        if ((parentNode != null)
           && parentNode.getNodeName().equalsIgnoreCase("A")) {
          // A link nested in another link is moved out to sit just after the outer link. Without a
          // grandparent it stays where it is.
          Node grandParent = parentNode.getParentNode();
          if (grandParent != null) {
            // The next sibling is read before removal. A null reference makes insertBefore append
            // at the end of the grandparent.
            Node reference = parentNode.getNextSibling();
            parentNode.removeChild(subtree);
            grandParent.insertBefore(subtree, reference);
          }
        }
      } // END if else if the href property is valid

      //
      // Eliminate nested links.  
      //
      if (result != null) {
        // This reads the attribute set above, so the recorded href is the resolved, escaped one.
        String linkHref = ((Element) result).getAttribute("HREF");
        Node child = result.getFirstChild();
        Node childNode = null;

        // Only record the link if it has both an href and child content.
        if ((child != null) && (linkHref != null)) {
          // Each link adds its href and its description node to the
          // stored vector.

          Vector links;
          // Entries go into the shared context vector in pairs: the href string first, then a deep
          // copy of the description node.
          LinkStorage linkStorage = new LinkStorage(mcontext);
          links = linkStorage.getLink();

          String normalizedHref = TextEngineCommon.textFromHref(href);
          String hrefCheck = normalizedHref.toLowerCase();
          String nodeName = child.getNodeName();

          // The check is case-insensitive because of the lowercasing. A link whose URL contains an
          // image extension is unwrapped without being recorded.
          if ((hrefCheck.indexOf(GIF_STRING) >= 0)
            || (hrefCheck.indexOf(TIF_STRING) >= 0)
            || (hrefCheck.indexOf(JPG_STRING) >= 0)
            || (hrefCheck.indexOf(BMP_STRING) >= 0) ) {
            // There was a URL - this is an image
            return moveChildrenInPlaceOf(result);
          }

          // Decide on the name of the link.
          String linkName = normalizedHref; // Start as href
          // Only the first child is examined. An IMG there supplies its ALT as the name, with the
          // normalized href as the fallback.
          if (nodeName.equalsIgnoreCase(IMAGE_ELEMENT_TAG_NAME)) {
            // Use ALT
            String altText = ((Element) child).getAttribute(ALTERNATE_ATTR_NAME);
            if (altText != null && altText.trim().length() > 0) {
              linkName = altText;
            }
            childNode = document.createTextNode(linkName);
          } else if (containsText) {
            childNode = document.createTextNode(totalNodeText);
          } else {
            // With no text and no leading IMG, the first child itself is copied as the
            // description.
            childNode = child;
          }
          // The href must be added before its description node so that the pair order holds.
          links.addElement(linkHref);

          // Store the link href and context.
          links.addElement(childNode.cloneNode(true));

          // Insert the child information as mutated.
          return moveChildrenInPlaceOf(result);
        } // END if both the child element and href exist
        else {
          // No link!  Insert the child information as mutated.
          return moveChildrenInPlaceOf(result);
        }
      } // END if the result node exists
    } // END try block

    catch (DOMException e) {
      // Changes made before the exception remain in the tree, and result is returned as it stood.
      Logger logger = ras.msgLog();
      logger.exception(4L, this, "mutate", e);
      logger = ras.trcLog();
      logger.exception(512L, this, "mutate", e);
      logger = ras.trcLog();
      logger.text(512L, this, "mutate",
      "DOM error processing: " + DOMUtilities.dumpNode(subtree));
    }

    // This is reached only when the element was removed or a DOMException occurred. Every path
    // that keeps the element returns from moveChildrenInPlaceOf above.
    return result;

  } // END method mutate()
  
} // END class LinkMutator
