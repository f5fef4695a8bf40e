/*
 * Removes an HTML HEAD element and its whole subtree. Before removal, the HREF of its first direct
 * BASE child, matched in any letter case, is saved as the BASE_HREF property of the
 * MutatorContext.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * HeadMutator converts HTML <head> elements to VoiceXML.
 */

public class HeadMutator extends VoiceXMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. " +
  "1999, 2000. All Rights Reserved. ";

  private static final String CATALYST = "HEAD";

  public static final String BASE_TAG = "BASE";
  public static final String HREF_ATTRIBUTE = "HREF";
  public static final String BASE_HREF_PROPERTY = "BASE_HREF";


  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * Constructor for HeadMutator.
   */
  public HeadMutator()
  {
    super.setCatalystString(CATALYST);
  }
  /**
   * Records the href of a <base> child in the context and removes the
   * <head> element.
   */
  public Node mutate(Object context, Node toMutate)
  {
    // MAP <base>
    // Extract base element from head if one exists
    boolean baseElementPresent = false;
    Node baseElement = toMutate.getFirstChild();
    String baseHREF = null;
    // The loop stops at the first BASE child; only direct children are checked, so a BASE nested
    // deeper is not seen.
    while (!baseElementPresent && baseElement != null)
    {
      String baseTagName = (baseElement.getNodeName());
      if (baseTagName.equalsIgnoreCase(BASE_TAG))
      {
        baseElementPresent=true;
        Element be = (Element)baseElement;
        baseHREF =  (be.getAttribute(HREF_ATTRIBUTE));
      }
      else
      {
        baseElement = baseElement.getNextSibling();
      }
    }

    if (baseHREF != null && baseHREF.length() > 0)
    {
      if (!baseHREF.endsWith("/"))
      {
        baseHREF =baseHREF + '/';
      }
      MutatorContext mcontext = (MutatorContext)context;
      mcontext.setProperty(BASE_HREF_PROPERTY,baseHREF);
    }

    // END MAP
    try
    {
      Node parent = toMutate.getParentNode();
      if (parent != null)
      {
        parent.removeChild(toMutate);
      }
    }
    catch(DOMException domExcept)
    {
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
    // Returns null in every case, including after a DOM error, so no node takes the HEAD's place.
    return null;
  }
}
