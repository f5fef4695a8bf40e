/*
 * Turns the HTML root element into a VXML element with VERSION 1.0, moving its children into it.
 * It also installs a new empty link list in the context through LinkStorage, and FrameMutator
 * later appends to that list. When VoiceXMLUtilities.shouldUTFEncode says so, the request's output
 * character set is set to UTF-8, with default encoding information created if none exists.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.EncodingInformation;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts HTML <HTML> element to VoiceXML root element <VXML>
 */

public class HTMLMutator extends VoiceXMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. " +
  "1999, 2000. All Rights Reserved. ";

  private final String CATALYST = "HTML";

  private static final String UTF8_ENCODING = "UTF-8";
  private static final String VERSION_ATT_NAME = "VERSION";



  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * Constructor for HTMLMutator.
   */
  public HTMLMutator()
  {
    super.setCatalystString(CATALYST);
  }


  public Node mutate(Object context, Node toMutate)
  {
    Document doc = null;
    Element vxml = null;
    Element result = null;

    try
    {
      doc = toMutate.getOwnerDocument();
      MutatorContext syscontext = (MutatorContext)context;

      // Each HTML element installs a fresh empty list through setLink.
      Vector linkStorage = new Vector();
      new LinkStorage(syscontext).setLink(linkStorage);

      vxml  = doc.createElement("VXML"); 

      RequestEvent request = syscontext.getRequestEvent();

      if (VoiceXMLUtilities.shouldUTFEncode())
      {
      	// Set the output MIME character set to UTF-8.
      	EncodingInformation info =
        	EncodingInformation.getInfoForRequest(request);
      	if (info == null)
        	info = EncodingInformation.createDefaultInformation(request);
      
      	// A failure to set the character set is only logged; the conversion to VXML still goes on.
      	try
      	{
        	info.setOutputMIMECharacterSet(UTF8_ENCODING);
      	}
      	catch (Exception except)
      	{
        	ras.msgLog().exception(4L,this, "mutate",except);
        	ras.trcLog().exception(512L,this, "mutate", except);
      	}
      }
      
      vxml.setAttribute(VERSION_ATT_NAME,"1.0");
      
      moveChildren(toMutate, vxml);

      // The VXML element is appended at the end of the parent's children rather than put in the
      // HTML element's slot; with the document node as parent it becomes the new root.
      Node parent = toMutate.getParentNode();
      parent.removeChild(toMutate);
      parent.appendChild(vxml);
      result = vxml;
    }
    catch(DOMException domExcept)
    {
      // On a DOM error result stays null, so the caller gets null instead of the VXML element.
      ras.msgLog().exception(4L,
               this,
               "mutate",
               domExcept);
      ras.trcLog().exception(512L,
               this,
               "mutate",
               domExcept);
      ras.trcLog().text(512L,
        this, "mutate",
        "DOM error processing: "+DOMUtilities.dumpNode(toMutate));
    }
    return result;
  }
}
