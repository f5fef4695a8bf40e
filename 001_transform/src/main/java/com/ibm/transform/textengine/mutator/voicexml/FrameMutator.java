/*
 * Turns an HTML FRAME into the opening of a spoken menu. mutate first records the frame's SRC, and
 * a text node made from it, in the link list held through LinkStorage. When no VOICEXMLFORM
 * encloses the frame, it builds a VOICEXMLFORM with id "start": the first FIELD asks for a
 * section, and the second FIELD, named "main", offers exit. The frame's children and its later
 * siblings are then moved into a BLOCK at the end of that form. HnMutator depends on this layout,
 * taking the form's second child as the "main" field. Inside an existing form the frame is just
 * replaced by its children.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Converts HTML <FRAME> elements to VoiceXML.
 */

public class FrameMutator extends VoiceXMLMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. " +
  "1999, 2000. All Rights Reserved. ";

  private final String CATALYST = "FRAME";

  private static final String FORM_ID = "start"; //id of first form.
  private static final String ANSWER_ONE = "answer_one"; //name of first field.
  private static final String START_ID = "start";
  private static final String MAIN_CONTENT_VALUE = "main"; //value of answer_one
  private static final String LINKS_VALUE = "links";
  private static final String BREAK_SIZE = "large"; //size of break.
  /**
   * VoiceXML condition tested in the first field's FILLED: when the caller picks the option valued
   * MAIN_CONTENT_VALUE, control goes to the field named "main".
   */
  private static final String COND_VALUE_MAIN = "answer_one == 'main'"; //if value for answer one.
  private static final String POUND_LINKS = "#links";
  /**
   * Condition for the second field's IF, whose EXIT runs when the caller chooses the option valued
   * EXIT_VALUE; HnMutator appends ELSEIF branches after that EXIT.
   */
  private static final String COND_VALUE_HEADLINES = "main == 'exit'"; //if value for headlines.
  private static final String EXIT_VALUE = "exit"; //value of exit enumerate.
  private static final String MAIN_PROMPT = "Please choose one of the following sections to go to."; //first enumerate prompt.
  private static final String MAIN_CONTENT = "Main Content"; //value of first enumerate option.
  private static final String VOICE_TEXT_FILE = "com.ibm.transform.voice_text"; //resource bundle name for voice_text.
  private static final String HEADLINES_PROMPT = "To exit the browser, say exit.  Otherwise, please choose one of the following topics."; //second enumerate prompt.
  private static final String EXIT_PROMPT = "Exit"; //value for second enumerate option.

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
   * Constructor for FrameMutator.
   */
  public FrameMutator()
  {
    super.setCatalystString(CATALYST);
  }
  /**
   * Converts HTML <FRAME> to VoiceXML.
   * The frame source is stored as a link. If the frame is not inside a
   * VOICEXMLFORM, a form is built with a section menu field ("answer_one")
   * and a topic field ("main") offering exit, and the frame's children and
   * following siblings are moved into a BLOCK ending with an EOF element.
   * Otherwise the frame is replaced by its children.
   */
  public Node mutate(Object context, Node toMutate)
  {
    // Starts as the frame itself, so on a DOMException before the form is in place the caller gets
    // the unchanged node back.
    Node result = toMutate;
    Document doc = null;
    try
    {
      doc = toMutate.getOwnerDocument();

      Element element = (Element)toMutate;
      Node parent = toMutate.getParentNode();
      // getAttribute gives an empty string when SRC is absent, so the stored pair may hold an
      // empty href.
      String href = element.getAttribute("SRC");
      Text text = doc.createTextNode(TextEngineCommon.textFromHref(href));
      
      //--------------------------------------------------------------
      // Store anchor data for processing at end of document.
      //--------------------------------------------------------------

      Vector linkStorage = new LinkStorage((MutatorContext)context).getLink();
      // The href and its text node are added one after the other as a pair.
      linkStorage.addElement(href);
      linkStorage.addElement(text);

      // Frames that this branch moves into the BLOCK are then inside the form, so they take the
      // else branch.
      if (!DOMUtilities.hasAncestorOfType(toMutate, "VOICEXMLFORM"))
      {
        Element form  = doc.createElement("VOICEXMLFORM"); 
        form.setAttribute("id", FORM_ID);

        Node firstField  = VoiceXMLUtilities.createAppAndAddAttr(
          "name", ANSWER_ONE,
          "FIELD", form);

        Node firstFieldPrompt = VoiceXMLUtilities.createNodeAndAppend("PROMPT", firstField);
        // A null bundle switches every prompt and option text below to the English constants;
        // otherwise the texts are read under the keys MAIN_PROMPT, MAIN_CONTENT, HEADLINES_PROMPT
        // and EXIT_PROMPT.
        ResourceBundle rb = NlsText.getUserTextResourceBundle((DocumentInfo)((MutatorContext)context).getRequestEvent().getRequestInfo(), VOICE_TEXT_FILE);

        Text prompt = null;
        if (rb != null )
        {
          prompt = doc.createTextNode(rb.getString("MAIN_PROMPT"));
        }
        else
          prompt = doc.createTextNode(MAIN_PROMPT);

        firstFieldPrompt.appendChild(prompt);

        Node firstBreak = VoiceXMLUtilities.createAppAndAddAttr("size", BREAK_SIZE,"BREAK", firstFieldPrompt);

        Node firstEnum = VoiceXMLUtilities.createNodeAndAppend("ENUMERATE", firstFieldPrompt);

        // The value "main" is what COND_VALUE_MAIN tests and is also the name of the second field,
        // so the GOTO built below lands on that field.
        Node firstOption = VoiceXMLUtilities.createAppAndAddAttr("value", MAIN_CONTENT_VALUE,"OPTION", firstField);

        Text mainContent = null;
        if (rb != null )
          mainContent = doc.createTextNode(rb.getString("MAIN_CONTENT"));
        else
          mainContent = doc.createTextNode(MAIN_CONTENT);

        firstOption.appendChild(mainContent);

        Node firstFilled = VoiceXMLUtilities.createNodeAndAppend("FILLED", firstField);

        Node firstIf = VoiceXMLUtilities.createAppAndAddAttr("cond", COND_VALUE_MAIN,"IF", firstFilled);

        Node firstGoto = VoiceXMLUtilities.createAppAndAddAttr("nextitem", MAIN_CONTENT_VALUE,"GOTO", firstIf);

        // Appended after firstField so it is the form's second child, the position where HnMutator
        // looks for it.
        Node secondField  = VoiceXMLUtilities.createAppAndAddAttr("name", MAIN_CONTENT_VALUE,
          "FIELD", form);

        Element secondFieldPrompt = doc.createElement("PROMPT");
        secondField.appendChild(secondFieldPrompt);

        Text headlinesPrompt = null;
        if (rb != null )
          headlinesPrompt = doc.createTextNode(rb.getString("HEADLINES_PROMPT"));
        else
          headlinesPrompt = doc.createTextNode(HEADLINES_PROMPT);

        secondFieldPrompt.appendChild(headlinesPrompt);

        Node secondBreak = VoiceXMLUtilities.createAppAndAddAttr("size", BREAK_SIZE,"BREAK", secondFieldPrompt);

        Node secondEnum = VoiceXMLUtilities.createNodeAndAppend("ENUMERATE", secondFieldPrompt);

        Node secondOption = VoiceXMLUtilities.createAppAndAddAttr("value", EXIT_VALUE,"OPTION", secondField);

        Text exitText = null;
        if (rb != null )
          exitText = doc.createTextNode(rb.getString("EXIT_PROMPT"));
        else
          exitText = doc.createTextNode(EXIT_PROMPT);

        secondOption.appendChild(exitText);

        Node lastFilled = VoiceXMLUtilities.createNodeAndAppend("FILLED", secondField);

        Node lastIf = VoiceXMLUtilities.createAppAndAddAttr("cond", COND_VALUE_HEADLINES,"IF", lastFilled);

        Node exitNode = VoiceXMLUtilities.createNodeAndAppend("EXIT", lastIf);

        // The EOF element is appended only after all moved content, so it ends the BLOCK.
        Element blkEof = doc.createElement("EOF");
        Node blkElement = doc.createElement("BLOCK");
        Node child = toMutate.getFirstChild();
        // Skipped for an empty frame, which leaves the BLOCK with only the later siblings and EOF.
        if(child != null)
          moveChildren(toMutate,blkElement);

        // The next sibling is read before each removal because removeChild detaches the node and
        // clears its sibling links; for a parent holding FRAME, P, UL, both P and UL end up in the
        // BLOCK in that order.
        Node nextSib = toMutate.getNextSibling();
        while(nextSib != null)
        {
          Node temp = nextSib;
          nextSib = nextSib.getNextSibling();
          parent.removeChild(temp);
          blkElement.appendChild(temp);
        }

        form.appendChild(blkElement);
        blkElement.appendChild(blkEof);
        parent.replaceChild(form, toMutate);
        result = form;
      }
      else
      {
        // Inside an existing form no menu is built; the frame's children take its place and the
        // returned node comes from moveChildrenInPlaceOf.
        result = moveChildrenInPlaceOf(toMutate);
      }
    }
    catch(DOMException domExcept)
    {
      // The exception goes to the message and trace logs and the node is dumped to the trace; the
      // method still returns normally with result as it stood.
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
