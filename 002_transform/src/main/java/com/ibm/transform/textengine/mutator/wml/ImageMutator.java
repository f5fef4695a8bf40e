/*
 * Decides for each IMG element whether it stays an image, becomes a link to a generated image,
 * turns into alternate text, or is removed. The outcome depends on the disposeImages and
 * textLinksPreferredToImages preferences, on whether the image type is supported for the request,
 * and on whether the request came from the phantom generator. A kept image is reduced to the
 * attributes listed in IMG_SUPPORTED_ATTRIBUTES and is given ALT text when it has none. Links
 * reuse the BASE_HREF property that HeadMutator stored earlier. The result is null when the image
 * was removed or made into a link inside an anchor.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.ImageElement;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class ImageMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  public static final String CATALYST = "IMG";
  public static final String PREF_DISPOSE_IMAGES = "disposeImages";
  public static final String DEFAULT_ALT_TEXT = "an image";


  /**
   * Attribute names kept on a retained image; removeAttributesExcept strips all others.
   */
  private static Vector IMG_SUPPORTED_ATTRIBUTES = new Vector();

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


  static
  {
    IMG_SUPPORTED_ATTRIBUTES.addElement("ALT");
    IMG_SUPPORTED_ATTRIBUTES.addElement("SRC");
    IMG_SUPPORTED_ATTRIBUTES.addElement("LOCALSRC");
    IMG_SUPPORTED_ATTRIBUTES.addElement("VSPACE");
    IMG_SUPPORTED_ATTRIBUTES.addElement("HSPACE");
    IMG_SUPPORTED_ATTRIBUTES.addElement("ALIGN");
    IMG_SUPPORTED_ATTRIBUTES.addElement("HEIGHT");
    IMG_SUPPORTED_ATTRIBUTES.addElement("WIDTH");
  }


  public ImageMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = sourceNode;

    try
    {
      Element sourceElement = (Element)sourceNode;
      MutatorContext mutatorContext = (MutatorContext)objectContext;
      RequestEvent requestEvent = mutatorContext.getRequestEvent();

      boolean disposeImages = getBooleanPreference(objectContext, PREF_DISPOSE_IMAGES, false);
      boolean preferHyperlinks = getBooleanPreference(objectContext, "textLinksPreferredToImages", false);

      // The scale stays 1.0 unless the image engine is active for the request; in that case the
      // imageScalingValue preference applies, which itself defaults to 1.
      float imageScale = 1.0f;
      if (TextEngineCommon.getInstance().imageEngineActive(requestEvent))
        imageScale = getFloatPreference(objectContext, "imageScalingValue", 1f);


      String altText = sourceElement.getAttribute("ALT");
      Node parentNode = sourceNode.getParentNode();

      // When the preference does not ask for disposal, the image is still disposed unless its SRC
      // extension is a supported type. A BMP is disposed even when it is reported as supported,
      // and only the lowercase extension "bmp" matches.
      if (disposeImages == false)
      {
        disposeImages = true;  // Dispose the image unless its type is supported
        String source = sourceElement.getAttribute("SRC");
        String ext = TextEngineCommon.extractExtension(source);
        if (ImageElement.imageTypeSupported(ext, requestEvent))
          disposeImages = false;

        if ((!disposeImages) && ext.equals("bmp"))
          disposeImages = true;
      }
      
      // Requests from the phantom generator always keep the image; otherwise the image is kept
      // only when it is neither disposed nor to be shown as a text link. For example, a supported
      // image with textLinksPreferredToImages set goes to the else branch.
      if (TextEngineCommon.fromPhantomGenerator(requestEvent) || (! disposeImages && ! preferHyperlinks))
      {
        DOMUtilities.removeAttributesExcept(sourceElement, IMG_SUPPORTED_ATTRIBUTES);
        new ImageElement(sourceElement, requestEvent);
        Attr alignAttr = sourceElement.getAttributeNode("ALIGN");

        if (alignAttr != null)
        {
          String alignValue = alignAttr.getValue();
          // Only the values top, middle and bottom survive, compared case-sensitively, so "Top" or
          // "left" causes the ALIGN attribute to be removed.
          if (!alignValue.equals("top") && !alignValue.equals("middle") && !alignValue.equals("bottom"))
            sourceElement.removeAttribute("ALIGN");
        }

        // Add in default alt text for images w/o an alt attribute
        if (altText.length() == 0)
          sourceElement.setAttribute("ALT", ImageElement.getDefaultAlternateText(requestEvent));
      }
      else
      {
        // The image is disposed or text links are preferred to images:
        // replace it by its alternate text or a link, or remove it.

        if (parentNode.getNodeName().equals("A"))
        {
          // Within an anchor the image becomes its alternate text
          // or a link within the parent anchor.
          if (disposeImages)  // Convert the image to its alternate text node.
          {
            // The alternate text node takes the image's place inside the anchor.
            parentNode.replaceChild(new ImageElement(sourceElement).createAlternateTextNode(mutatorContext.getRequestEvent()), sourceNode);
          }
          else
          {
            // An image whose SRC is blank or only whitespace has nothing to link to, so it is
            // removed instead.
            if (sourceElement.getAttribute("SRC").trim().length() > 0 )
            {
              ImageElement imgElement = new ImageElement(sourceElement);
              // Because the parent is already an anchor, no new A is created; the link is built
              // within it, using the base HREF that HeadMutator stored, which is null when the
              // page had none.
              imgElement.makePhantomGeneratorLinkWithinParentAnchor("HREF", imageScale, requestEvent, (String) mutatorContext.getProperty(HeadMutator.BASE_HREF_PROPERTY));
              newMutatedNode = null;
            }
            else
            {
              parentNode.removeChild(sourceNode);
              newMutatedNode = null;
            }
          }
        }
        else
        {
          if (preferHyperlinks && ! disposeImages)
          {
            if (sourceElement.getAttribute("SRC").trim().length() > 0)
            {
              ImageElement imgElement = new ImageElement(sourceElement);
              // Outside an anchor the image is turned into a new A element whose HREF points at
              // the generated image, and that link is returned.
              newMutatedNode = imgElement.convertIntoPhantomGeneratorLink("A", "HREF", imageScale, requestEvent);
            }
            else
            {
              parentNode.removeChild(sourceNode);
              newMutatedNode = null;
            }
          }
          else
          {
            // A disposed image outside an anchor is removed without leaving any text behind.
            parentNode.removeChild(sourceNode);
            newMutatedNode = null;
          }
        }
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
