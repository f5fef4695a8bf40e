package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.Logger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handles TD elements. A cell with no TABLE ancestor is removed; inside a table, only its layout
 * attributes are stripped.
 */
public class TDMutator extends VoiceXMLMutator {
  // Class constants.
  public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  // Common string constants used in this class.

  private static final String TABLE_ELEMENT_TAG_NAME      = "TABLE";
  private static final String TABLE_DATA_ELEMENT_TAG_NAME = "TD";

  // The type of DOM node upon which this mutator operates.
  private static final String CATALYST        = TABLE_DATA_ELEMENT_TAG_NAME;


  // Static data members of TDMutator class.
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


  /*=================================================================
   * Class methods of TDMutator class. 
   *================================================================*/

  /**
   * Constructs a TDMutator object. 
   */

  public TDMutator() {
    super();
    setCatalystString(CATALYST);
  }


  /*=================================================================
   * Public instance methods of TDMutator class. 
   *================================================================*/


  /**
   * mutate applies this DOM mutator to the specified DOM subtree.
   *
   * @param subtree The DOM Node of the subtree.
   *
   * @return The node, or null if the node was removed.
   */

  public Node mutate(Object context, Node subtree) {

    Node result = subtree;
    try {
      // Set "state" boolean variable in order to store whether TD
      // is a child of TABLE.
      boolean isValidTDWithinTABLE = false;

      // Check to make sure that the TD is a child of TABLE tag.
      Node ancestor  = subtree.getParentNode();

      // This checks every ancestor, not just the parent, so a TD under TR, TBODY and then TABLE is
      // accepted. The loop stops at the first TABLE found.
      while (!isValidTDWithinTABLE && (ancestor != null)) {

        if (ancestor.getNodeName().equalsIgnoreCase(TABLE_ELEMENT_TAG_NAME)) {
          // TABLE contains TD
          isValidTDWithinTABLE = true;
        } else {
          // Check next ancestor.
          ancestor = ancestor.getParentNode();
        }
      }

      if (!isValidTDWithinTABLE) {
        Logger logger = ras.trcLog();
        logger.text(512L, this, "mutate",
          "Removing TD node not within TABLE: " 
          + DOMUtilities.dumpSubtree(subtree));
        // The TD and its whole subtree are dropped, and null tells the caller the node is gone.
        subtree.getParentNode().removeChild(subtree);
        result = null;
      } // END if the TD node is not within TABLE
      else {
        // Cast the subtree to the more specific type of table cell.
        Element tableDataElement = (Element) subtree;

        // Remove the following attributes:
        // VALIGN
        // BGCOLOR
        // WIDTH
        // ROWSPAN
        if (tableDataElement.getAttribute("VALIGN").length() > 0) {
          // getAttribute returns "" when the attribute is absent, so these checks only skip
          // attributes that are not there. Attributes such as COLSPAN and ALIGN are kept.
          tableDataElement.removeAttribute("VALIGN");
        }
        if (tableDataElement.getAttribute("BGCOLOR").length() > 0) {
          tableDataElement.removeAttribute("BGCOLOR");
        }
        if (tableDataElement.getAttribute("WIDTH").length() > 0) {
          tableDataElement.removeAttribute("WIDTH");
        }
        if (tableDataElement.getAttribute("ROWSPAN").length() > 0) {
          tableDataElement.removeAttribute("ROWSPAN");
        }
      }
    } // END try block

    catch (DOMException e) {
      // Any changes made before the exception stay in place, and the node is returned as it stood.
      Logger logger = ras.msgLog();
      logger.exception(4L, this, "mutate", e);
      logger = ras.trcLog();
      logger.exception(512L, this, "mutate", e);
      logger = ras.trcLog();
      logger.text(512L, this, "mutate",
      "DOM error processing: " + DOMUtilities.dumpNode(subtree));
    }

    return result;

  } // END method mutate()


} // END class TDMutator
