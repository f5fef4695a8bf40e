/*
 * Unwraps a fixed set of HTML formatting and grouping elements by passing each matched node to the
 * inherited moveChildrenInPlaceOf, so the node's children take its place. getCatalyst lists the
 * tag names this mutator handles. mutate does the move and returns the node that was the first
 * child before the move, or null. DOM errors are caught and written to the message and trace logs
 * through the static RAS director, and are not rethrown.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.Logger;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Unlike the link and TD mutators, this class has no constructor and never calls
 * setCatalystString; its tag names are listed by the getCatalyst override instead.
 */
public class ReplaceNodeWithChildrenMutator extends VoiceXMLMutator {
  // Class constants.
  public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private static final String ADDRESS_TAG_NAME    = "ADDRESS";

  private static final String BLOCKQUOTE_TAG_NAME = "BLOCKQUOTE";
  private static final String BOLD_TAG_NAME       = "B";
  private static final String CENTER_TAG_NAME     = "CENTER";
  private static final String CITE_TAG_NAME       = "CITE";
  private static final String CODE_TAG_NAME       = "CODE";
  private static final String DIV_TAG_NAME        = "DIV";
  private static final String EM_TAG_NAME         = "EM";
  private static final String FIELDSET_TAG_NAME   = "FIELDSET";
  private static final String FONT_TAG_NAME       = "FONT";
  private static final String FRAMESET_TAG_NAME   = "FRAMESET";
  private static final String IFRAME_TAG_NAME     = "IFRAME";

  private static final String INS_TAG_NAME        = "INS";
  private static final String ITALIC_TAG_NAME     = "I";

  private static final String KBD_TAG_NAME        = "KBD";
  private static final String LEGEND_TAG_NAME     = "LEGEND";
  private static final String MENU_TAG_NAME       = "MENU";
  private static final String PRE_TAG_NAME        = "PRE";

  private static final String Q_TAG_NAME          = "Q";
  private static final String SAMP_TAG_NAME       = "SAMP";
  private static final String SPAN_TAG_NAME       = "SPAN";
  private static final String SUB_TAG_NAME        = "SUB";
  private static final String SUP_TAG_NAME        = "SUP";
  private static final String STRONG_ELEMENT_TAG_NAME    = "STRONG";
  private static final String TT_TAG_NAME         = "TT";
  private static final String U_TAG_NAME          = "U";
  private static final String VAR_TAG_NAME        = "VAR";
  


  //  ELEMENT TO REPLACE/REMOVE LIST

  public Vector getCatalyst() {
    // A new Vector holding 27 upper-case tag names is built on each call, so a caller that changes
    // the returned list does not change what later calls return.
    Vector toBeReplacedWithChildren = new Vector();

    toBeReplacedWithChildren.addElement(BLOCKQUOTE_TAG_NAME   );
    toBeReplacedWithChildren.addElement(BOLD_TAG_NAME         );
    toBeReplacedWithChildren.addElement(CENTER_TAG_NAME       );
    toBeReplacedWithChildren.addElement(CITE_TAG_NAME         );
    toBeReplacedWithChildren.addElement(CODE_TAG_NAME         );
    toBeReplacedWithChildren.addElement(DIV_TAG_NAME          );
    toBeReplacedWithChildren.addElement(EM_TAG_NAME           );
    toBeReplacedWithChildren.addElement(FIELDSET_TAG_NAME     );
    toBeReplacedWithChildren.addElement(FONT_TAG_NAME         );
    toBeReplacedWithChildren.addElement(FRAMESET_TAG_NAME     );
    toBeReplacedWithChildren.addElement(IFRAME_TAG_NAME       );
  
    toBeReplacedWithChildren.addElement(INS_TAG_NAME          );
    toBeReplacedWithChildren.addElement(ITALIC_TAG_NAME       );
  
    toBeReplacedWithChildren.addElement(KBD_TAG_NAME          );
    toBeReplacedWithChildren.addElement(LEGEND_TAG_NAME       );
    toBeReplacedWithChildren.addElement(MENU_TAG_NAME         );
    toBeReplacedWithChildren.addElement(PRE_TAG_NAME          );
  
    toBeReplacedWithChildren.addElement(ADDRESS_TAG_NAME      );
    toBeReplacedWithChildren.addElement(Q_TAG_NAME            );
  
    toBeReplacedWithChildren.addElement(SAMP_TAG_NAME         );
    toBeReplacedWithChildren.addElement(SPAN_TAG_NAME         );
    toBeReplacedWithChildren.addElement(SUB_TAG_NAME          );
    toBeReplacedWithChildren.addElement(SUP_TAG_NAME          );
    toBeReplacedWithChildren.addElement(STRONG_ELEMENT_TAG_NAME);
    toBeReplacedWithChildren.addElement(TT_TAG_NAME           );
    toBeReplacedWithChildren.addElement(U_TAG_NAME            );
    toBeReplacedWithChildren.addElement(VAR_TAG_NAME          );
  
    return toBeReplacedWithChildren;
  }

  /**
   * mutate applies this DOM mutator to the specified DOM subtree.
   *
   * @param context The mutator context.
   * @param subtree The DOM Node of the subtree.
   *
   * @return The first child of the node, or null if it had none.
   */

  public Node mutate(Object context, Node subtree) {

    // Stays null when the subtree has no children, or when the move throws before the first child
    // is recorded as the result.
    Node result = null;

    try {
      // Move the children of interest in the place of the current node
      Node firstChild = subtree.getFirstChild();

      // The first child is read before this call so the result still names the node that began the
      // subtree's child list. That holds even after the children have been moved out of the
      // subtree.
      moveChildrenInPlaceOf(subtree);

      // Return the first child, if it exists.
      if (firstChild != null) {
        // For example, for B holding the text "hi", the method returns that text node, and B's
        // children are now where B stood.
        result = firstChild;
      }

    } catch (DOMException e) {
      // The failure is logged to the message log at level 4, then to the trace log at level 512
      // together with the node. Control then falls through, so the caller gets null or the
      // recorded first child and does not see an exception.
      Logger logger = ras.msgLog();
      logger.exception(4L, this, "mutate", e);
      logger = ras.trcLog();
      logger.exception(512L, this, "mutate", e);
      logger = ras.trcLog();
      logger.text(512L, this, "mutate",
      "DOM error processing: " + subtree);
    }

    // ras is a static field declared below this method, but it is set when the class loads, so it
    // is ready before any call to mutate.
    return result;

  } // END method mutate()


  // Static data members of ReplaceNodeWithChildrenMutator class.

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();


} // END class ReplaceNodeWithChildrenMutator
