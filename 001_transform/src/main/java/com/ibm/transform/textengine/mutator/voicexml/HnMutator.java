/*
 * Turns each heading, H1 to H6, into a section of the spoken menu that FrameMutator builds. When
 * navigation applies and the heading has text, the content from the heading onward becomes a new
 * named BLOCK in the enclosing VOICEXMLFORM. The form's "main" field gains an OPTION with at most
 * three words of that text. That field's IF gains an ELSEIF whose GOTO jumps to the new block. In
 * every other case the heading is replaced by its children.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.net.HttpURLConnection;
import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * HnMutator converts HTML <hn> elements to VoiceXML
 */

public class HnMutator extends VoiceXMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. " +
  "1999, 2000. All Rights Reserved. ";

  private static final String H1_TAG_NAME = "H1";
  private static final String H2_TAG_NAME = "H2";
  private static final String H3_TAG_NAME = "H3";
  private static final String H4_TAG_NAME = "H4";
  private static final String H5_TAG_NAME = "H5";
  private static final String H6_TAG_NAME = "H6";

  private static final String TEXT_TYPE = "#TEXT";
  private static final char SPACE_STRING = ' ';
  private static final char UNDERSCORE = '_';

  /**
   * With the block name and apostString this builds the ELSEIF condition main == '<block name>',
   * matching the value the new OPTION puts into the "main" field.
   */
  private static final String ifString = "main == '";
  private static final String apostString = "'";

  private static final String MAIN_CONTENT_VALUE = "answer_one";
  private static final String START_VALUE = "#start";
  private static final String NBSP_STRING = "&nbsp;";
  private static final String RETURN_STRING = new String(new char[]{'\n'});
  private static final String blockString = "blk";  //for VoiceXMLUtilities.getNodeName calls


  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * Returns a new Vector of all six heading tag names on each call, instead of setting one
   * catalyst string in a constructor.
   */
  public Vector getCatalyst()
  {
    Vector catalyst = new Vector();
    catalyst.addElement(H1_TAG_NAME);
    catalyst.addElement(H2_TAG_NAME);
    catalyst.addElement(H3_TAG_NAME);
    catalyst.addElement(H4_TAG_NAME);
    catalyst.addElement(H5_TAG_NAME);
    catalyst.addElement(H6_TAG_NAME);
    return catalyst;
  }
  /**
   * Converts HTML <hn> to VoiceXML.
   * When navigation is allowed and the heading has usable text, a GOTO to
   * "#start" is inserted before the heading, an OPTION holding the first
   * words of the heading text is added to the form's second field, and an
   * ELSEIF/GOTO pair is added to that field's IF. The heading's children and
   * following siblings are moved into a new named BLOCK appended to the form.
   *
   * If there is no text, the text is "&amp;nbsp;" or navigation is not
   * allowed, the heading is replaced by its children.
   */
  public Node mutate(Object context, Node toMutate)
  {
    Element block = null;
    Node result = toMutate;
    Vector searchTypes = new Vector();
    searchTypes.addElement("A");

    try
    {
      boolean anchorAllowed = VoiceXMLUtilities.shouldNavigate();


      DocumentInfo documentInfo = (DocumentInfo) ((MutatorContext) context).getRequestEvent().getRequestInfo();
      Node anchor = DOMUtilities.findNodeOfTypes(toMutate,searchTypes);

      // Navigation keeps the shouldNavigate setting when the response code is 200 or the heading
      // contains an A element; otherwise it is turned off.
      if ((documentInfo.getResponseCode() == HttpURLConnection.HTTP_OK)      || (anchor != null))
        anchorAllowed = anchorAllowed;
      else
        anchorAllowed = false;

      if (anchorAllowed)
      {
        searchTypes.removeAllElements();
        searchTypes.addElement(TEXT_TYPE);

        int headingNum = 0;
        int thirdWord = 0;
        int spaceIndex = 0;

        String cond = null;
        String textValue = null;

        Element prompt = null;
        Element gotoElement = null;
        Element oldGoto = null;

        Document doc = toMutate.getOwnerDocument();
        block  = doc.createElement("BLOCK");

        Node textNode =  DOMUtilities.findNodeOfTypes(toMutate, searchTypes);
        if (textNode != null)
        {
          String text = ((CharacterData)textNode).getData();
          // Leading spaces are trimmed; when the loop ends, spaceIndex is the first space in the
          // trimmed text, or -1, and the word cut below starts from it.
          while ((spaceIndex = text.indexOf(SPACE_STRING)) == 0)
            text = text.trim();
          textValue = text;

          textValue = DOMUtilities.replaceText(RETURN_STRING, "", textValue);

          if ((textValue != null) && (textValue.trim().length() > 0) && (!textValue.equalsIgnoreCase(NBSP_STRING)))
          {
            // Use at most the first three words as the option text
            if (spaceIndex > 0)
            {
              int index = 0;
              // For "Latest World News Today", spaceIndex is 6, charIndex 12 and index 17, so cond
              // is "Latest World News"; for "Sports News" charIndex is -1 and the whole text is
              // used, as it is for a single word.
              int charIndex = textValue.indexOf(SPACE_STRING, (spaceIndex + 1));
              if (charIndex > 0)
              {
                cond = textValue;
                index = textValue.indexOf(SPACE_STRING,(charIndex + 1));
                if (index > 0)
                {
                  cond = textValue.substring(0,index);
                }
              }
              else
                cond = textValue;
            }
            else
              cond = textValue;

            // --------------------------------------------------------
            // Navigation attempt
            // --------------------------------------------------------
            Node rootElement = VoiceXMLUtilities.getAncestorOfType(toMutate, "VOICEXMLFORM");

            oldGoto = block;
            gotoElement = doc.createElement("GOTO");

            // This GOTO stays in the heading's parent ahead of it, so the content left before the
            // heading ends with a jump back to the form with id "start".
            gotoElement.setAttribute("next", START_VALUE);
            toMutate.getParentNode().insertBefore(gotoElement, toMutate);

            // The form's second child, which in a FrameMutator form is the FIELD named "main"; its
            // FILLED and the IF inside that are looked up next.
            Node oldField = rootElement.getFirstChild().getNextSibling();


            searchTypes.removeAllElements();
            searchTypes.addElement("FILLED");

            Node oldFilled = DOMUtilities.findNodeOfTypes(oldField, searchTypes);

            searchTypes.removeAllElements();
            searchTypes.addElement("IF");

            Node oldIf = DOMUtilities.findNodeOfTypes(oldFilled, searchTypes);

            Node option = doc.createElement("OPTION");
            oldGoto = (Element)option;


            searchTypes.removeAllElements();
            searchTypes.addElement("OPTION");

            Node lastOption = null;
            Node optionNode = oldField.getFirstChild();
            // The walk starts at the field's first child and follows OPTIONs; lastOption keeps the
            // last node reached, and the new OPTION goes in front of it, so exit stays last when
            // the walk ends on FrameMutator's exit OPTION.
            while (optionNode != null)
            {
              lastOption = optionNode;
              optionNode = DOMUtilities.findNextNodeOfTypes(optionNode, optionNode.getParentNode(),searchTypes);
            }

            oldField.insertBefore(option, lastOption);
            option.appendChild(doc.createTextNode(cond));

            oldGoto  = doc.createElement("ELSEIF");
            Element elseIf = oldGoto;
            cond = ifString;

            gotoElement  = doc.createElement("GOTO");

            // The ELSEIF and its GOTO go after whatever the IF already holds, such as
            // FrameMutator's EXIT, so each heading adds one more branch.
            oldIf.appendChild(oldGoto);
            oldIf.appendChild(gotoElement);
            moveChildren(toMutate, block);
            // The next sibling is read before each move because removeChild clears the moved
            // node's sibling links.
            Node next = toMutate.getNextSibling();
            while(next != null)
            {
              Node temp = next;
              next = next.getNextSibling();
              toMutate.getParentNode().removeChild(temp);
              block.appendChild(temp);
            }

            rootElement.appendChild(block);
            // The name is taken once the block is in the form and reused for the block name, the
            // OPTION value, the ELSEIF condition and the GOTO target, so choosing the option leads
            // to this block.
            String blockName = VoiceXMLUtilities.getNodeName(rootElement,"BLOCK", blockString);
            toMutate.getParentNode().removeChild(toMutate);
            block.setAttribute("name", blockName);
            ((Element)option).setAttribute("value", blockName);
            elseIf.setAttribute("cond", (cond + blockName + apostString));
            gotoElement.setAttribute("nextitem", blockName);
            result = block;
          }
          else
            result = DOMUtilities.moveChildrenInPlaceOf(toMutate); //Note : text is null, blank or a non-breaking space
        }
        else //Note : no text node found
          result = DOMUtilities.moveChildrenInPlaceOf(toMutate);
      }
      else //Note : since anchorAllowed == false
        result = DOMUtilities.moveChildrenInPlaceOf(toMutate);
    }
    catch(DOMException domExcept)
    {
      // The heading itself is returned on a DOM error, because result is only reassigned after a
      // branch completes.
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
