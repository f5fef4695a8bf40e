/*
 * Rewrites one DOM text node so that symbols and character entities in it become spoken words for
 * VoiceXML output. mutate reads the node's data and looks up a per-user resource bundle for the
 * request. When a bundle is found it takes the words from it, and otherwise it uses the fixed
 * English strings held in the constants. The replacements run in a fixed order over one working
 * string, then a bullet entity is dropped. The result goes into a new text node that takes the old
 * node's place in its parent.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.util.ResourceBundle;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextMutator
  extends VoiceXMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  private static final String CATALYST = "$TEXT";
  
  /**
   * Search strings paired with spoken replacements. Each replacement is padded with spaces so the
   * word does not run into the text around it, so "a@b" becomes "a at b".
   */
  private static final String AT_STRING = new String("@");
  private static final String AT_REPLACEMENT_STRING = new String(" at ");
  private static final String QUOTE_STRING = new String("\"");
  private static final String QUOT_STRING = new String("&quot;");
  private static final String QUOTE_REPLACEMENT_STRING = new String(" quote ");
  private static final String AND_STRING = new String(" & ");
  private static final String AMP_STRING = new String("&amp;");
  private static final String AND_REPLACEMENT_STRING = new String(" and ");
  private static final String AMP_REPLACEMENT_STRING = new String(" ampersand ");
  private static final String LT_STRING = new String("&lt;");
  private static final String LT_REPLACEMENT_STRING = new String(" less than ");
  private static final String GT_STRING = new String("&gt;");
  private static final String GT_REPLACEMENT_STRING = new String(" greater than ");
  private static final String COPY_STRING = new String("&copy;");
  private static final String COPY_REPLACEMENT_STRING = new String(" copyright ");
  private static final String REG_STRING = new String("&reg;");
  private static final String REG_REPLACEMENT_STRING = new String(" registered ");
  private static final String DEGREES_REPLACEMENT_STRING = new String(" degrees ");
  /**
   * The empty replacement is used only to delete the bullet entity.
   */
  private static final String EMPTY_REPLACEMENT_STRING = new String("");
  private static final String COPY2_STRING = new String("&#xA9;");
  private static final String BULLET_STRING = new String("&#149;");

  /**
   * These single-character forms are matched as well as the entity forms. Both degree characters
   * map to the same degrees word.
   */
  private static final String COPY3_STRING = new String(new char[]{0xa9});  // Unicode character
  private static final String REG2_STRING = new String(new char[]{0xae});  // Unicode character
  private static final String DEGREES_STRING = new String(new char[]{0xb0});  // Unicode character
  private static final String DEGREES2_STRING = new String(new char[]{0xba});  // Another unicode character.
                                                                               //Mapping both 0xb0 & 0xba for degs
  private static final String VOICE_TEXT_FILE = new String("com.ibm.transform.voice_text");
   
    /**
     * Shared RAS director, used only in the DOMException handler for message and trace logging.
     */
    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * Constructor
   */
  public TextMutator()
  {
    // Registers the "$TEXT" catalyst with the superclass.
    super.setCatalystString(CATALYST);
  }

  /**
   * This mutates a text node
   *
   * @param requestContext  The server context for this mutator
   * @param domNode  The node to be mutated.  This will always be a text node.
   */
  public Node mutate(Object requestContext, Node domNode)
  {
    try
    {
      String nodeData;
      Document document;

      // The cast needs a CharacterData node; a node of any other type throws ClassCastException.
      nodeData = ((CharacterData)domNode).getData();
      
      boolean customText;

      document = domNode.getOwnerDocument();

      ResourceBundle rbundle;
      // The request context must be a MutatorContext whose request info is a DocumentInfo, or
      // these casts throw ClassCastException, which is not caught here.
      DocumentInfo docinfo = (DocumentInfo)((MutatorContext)requestContext).getRequestEvent().getRequestInfo();
      
      // A null bundle means there is no user text for this request, so the English literals in the
      // else branch are used.
      rbundle = NlsText.getUserTextResourceBundle(docinfo, VOICE_TEXT_FILE);
      
      if (rbundle != null)
        customText = true;
      else
        customText = false;
      
      // The bundle must define every key read below, because ResourceBundle.getString throws
      // MissingResourceException for a missing key and only DOMException is caught. Each bundle
      // word is padded with one space on each side, matching the literal replacements.
      if (customText == true)
      {
        // replace each &amp;, &lt;, &gt;, &copy;, &reg;, @, &quot;
        nodeData = DOMUtilities.replaceText( AMP_STRING, " " + rbundle.getString("AMP_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( LT_STRING, " " + rbundle.getString("LESS_TEXT") + " ", nodeData );
        // The order matters: &amp; is handled first, so "&amp;lt;" becomes " <AMP_TEXT> lt;" and
        // is never read as less-than. Text inserted by one step is scanned by every later step, so
        // a bundle word containing "@" or a double quote is replaced again.
        nodeData = DOMUtilities.replaceText( GT_STRING, " " + rbundle.getString("GREAT_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( COPY_STRING, " " + rbundle.getString("COPY_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( COPY2_STRING, " " + rbundle.getString("COPY_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( COPY3_STRING, " " + rbundle.getString("COPY_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( REG_STRING, " " + rbundle.getString("REG_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( REG2_STRING, " " + rbundle.getString("REG_TEXT") + " ", nodeData );
        // Only an ampersand with a space on each side matches. "Tom & Jerry" becomes "Tom and
        // Jerry", but "R&D" is left as it is.
        nodeData = DOMUtilities.replaceText( AND_STRING, " " + rbundle.getString("AND_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( AT_STRING, " " + rbundle.getString("AT_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( QUOTE_STRING, " " + rbundle.getString("QUOTE_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( QUOT_STRING, " " + rbundle.getString("QUOTE_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( DEGREES_STRING, " " + rbundle.getString("DEGREES_TEXT") + " ", nodeData );
        nodeData = DOMUtilities.replaceText( DEGREES2_STRING, " " + rbundle.getString("DEGREES_TEXT") + " ", nodeData );
      }
      else{
        // replace each &amp;, &lt;, &gt;, &copy;, &reg;, @, &quot;
        nodeData = DOMUtilities.replaceText( AMP_STRING, AMP_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( LT_STRING, LT_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( GT_STRING, GT_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( COPY_STRING, COPY_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( COPY2_STRING, COPY_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( COPY3_STRING, COPY_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( REG_STRING, REG_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( REG2_STRING, REG_REPLACEMENT_STRING, nodeData );
        // Same rule as the bundle branch: "Tom & Jerry" gives "Tom and Jerry" with single spaces,
        // because the matched spaces are consumed.
        nodeData = DOMUtilities.replaceText( AND_STRING, AND_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( AT_STRING, AT_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( QUOTE_STRING, QUOTE_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( QUOT_STRING, QUOTE_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( DEGREES_STRING, DEGREES_REPLACEMENT_STRING, nodeData );
        nodeData = DOMUtilities.replaceText( DEGREES2_STRING, DEGREES_REPLACEMENT_STRING, nodeData );
        
      }
      
      // The bullet entity is deleted in both branches, after the other replacements.
      nodeData = DOMUtilities.replaceText( BULLET_STRING, EMPTY_REPLACEMENT_STRING, nodeData );

      // The new node is created by the owning document so it can be inserted into the same tree.
      Text textNode = document.createTextNode( nodeData );

      // replaceChild keeps the new node in the old node's position among its siblings. The old
      // node must have a parent at this point.
      domNode.getParentNode().replaceChild( textNode, domNode );
    }
    catch (DOMException e)
    {
        // On a DOM failure the error is logged to both logs with a dump of the node, and the
        // original node stays in the tree unchanged.
        ras.msgLog().exception( 4L, this, "mutate", e);
        ras.trcLog().exception( 512L, this, "mutate", e);
        ras.trcLog().text( 512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(domNode));
    }

    // A null return tells the caller that the tree has already been updated in place.
    return null;  // this mutator always handles its own replacement of the node
  }
}
