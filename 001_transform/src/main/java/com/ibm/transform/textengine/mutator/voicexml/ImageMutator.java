/*
 * Removes an IMG element from its parent, when it has one, and returns null so that no node takes
 * its place.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 *
 * Removes <IMG> </IMG> nodes from the DOM
 */
public class ImageMutator extends VoiceXMLMutator
{

  public static final String COPYRIGHT = " (C) Copyright IBM Corp. " +
  "1999, 2000. All Rights Reserved. ";

  public static final String CATALYST = "IMG";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * ImageMutator constructor
   */
  public ImageMutator()
  {
    super.setCatalystString(CATALYST);
  }


  /**
   * Removes an <img> element from the DOM
   */
  public Node mutate(Object context, Node toMutate)
  {
    try
    {
      Node parent = toMutate.getParentNode();
      // A detached image has no parent and is left as it is; the method still returns null.
      if (parent != null)
      {
        parent.removeChild(toMutate);
      }
    }
    catch(DOMException domExcept)
    {
      // DOM errors are logged with a dump of the node and are not passed on to the caller.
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
    return null;
  }
}
