/*
 * Converts the HTML root into a WML root and carries page-level data into the response. A DIR
 * attribute of RTL or LTR becomes an "align" property of right or left in the mutator context, for
 * later text processing. A document expiry date becomes the HTTP Expires header of the response.
 * The HTML element's children are then moved into a new WML element, which is returned; on a DOM
 * error null is returned.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;
import com.ibm.wbi.protocol.http.HttpResponseHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class HTMLMutator
  extends WMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright Sample Vendor 1999, 2000. All Rights Reserved. ";
  private final String CATALYST = "HTML";

  public static final String WML_ELEMENT_TAG_NAME = "WML";
  public static final String DIR_ATTRIBUTE = "DIR";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  public HTMLMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object objectContext, Node sourceNode)
  {
    Node newMutatedNode = null;

    try
    {
      MutatorContext mutatorContext = (MutatorContext)objectContext;
      Document ownerDocument = sourceNode.getOwnerDocument();

      // Save the directional RTL info for processing text elements
      String dirAttr = ((Element)sourceNode).getAttribute(DIR_ATTRIBUTE);

      // Any other DIR value, or none, leaves the align property unset; the match ignores case, so
      // "rtl" also counts.
      if (dirAttr != null && dirAttr.length() > 0)
      {
        if (dirAttr.equalsIgnoreCase("RTL"))
          mutatorContext.setProperty("align", "right");
        else if (dirAttr.equalsIgnoreCase("LTR"))
          mutatorContext.setProperty("align", "left");
      }


      // Set the HTTP Expires header from the document's expiration date
      Date expires = TextEngineCommon.getExpiresDate(ownerDocument);
      // Without an expiry date the response headers are left untouched.
      if (expires != null)
      {
        // The header date is always in GMT and English, whatever the server's zone and locale.
        TimeZone timeZone = new SimpleTimeZone(0, "GMT");
        // The pattern yields an abbreviated weekday, a comma with no following space, then the
        // day, month abbreviation, four-digit year, 24-hour time and zone name, which here is GMT.
        DateFormat formatter = new SimpleDateFormat ("EEE,dd MMM yyyy HH:mm:ss z", Locale.US);
        formatter.setTimeZone(timeZone);

        String expiresStr = formatter.format (expires);

        RequestEvent requestEvent = mutatorContext.getRequestEvent();
        DocumentInfo docInfo = (DocumentInfo) requestEvent.getRequestInfo();
        HttpResponseHeader responseHeader = docInfo.getHttpResponseHeader();
        responseHeader.set("Expires", expiresStr);
        // The modified header is set back on the document info so that the change reaches the
        // response.
        docInfo.setResponseHeader(responseHeader);
      }

      // Construct the WML node that will replace the HTML node
      Node wmlNode = ownerDocument.createElement(WML_ELEMENT_TAG_NAME);

     
      sourceNode.getFirstChild();
      // Children move in order, so the WML element keeps the HTML element's content structure.
      moveChildren(sourceNode, wmlNode);

      Node parentNode = sourceNode.getParentNode();
      parentNode.removeChild(sourceNode);
      // The WML element is appended as the parent's last child rather than placed at the HTML
      // element's old position; when the HTML element was the parent's only child, the position is
      // unchanged.
      parentNode.appendChild(wmlNode);

      newMutatedNode = wmlNode;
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
