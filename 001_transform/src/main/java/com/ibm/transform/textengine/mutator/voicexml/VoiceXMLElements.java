/*
 * Holds tag-name constants for VoiceXML and some HTML and table elements, plus two lookups over
 * fixed name arrays. causesBreak decides whether a DOM node should be followed by a line break.
 * validElementName checks a name against the accepted VoiceXML elements. Both methods are static,
 * keep no state and only scan the arrays. The arrays hold their own string literals, separate from
 * the constants, so a renamed constant does not change what the lookups accept.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import org.w3c.dom.Node;

public class VoiceXMLElements
{

  // List of all element tags
  public static final String ANCHOR_ELEMENT_TAG_NAME = "A";  // HTML anchor "A" element
  /**
   * The names are upper case. validElementName upper-cases its input before comparing, so input
   * case does not matter there.
   */
  public static final String ASSIGN_ELEMENT_TAG_NAME = "ASSIGN";
  public static final String AUDIO_ELEMENT_TAG_NAME = "AUDIO";
  public static final String BIG_ELEMENT_TAG_NAME = "BIG";
  public static final String BLOCK_ELEMENT_TAG_NAME = "BLOCK";
  public static final String BOLD_ELEMENT_TAG_NAME = "B";
  public static final String BREAK_ELEMENT_TAG_NAME = "BREAK";
  public static final String CATCH_FULL_ELEMENT_TAG_NAME = "CATCH";
  public static final String CHOICE_ELEMENT_TAG_NAME = "CHOICE";
  public static final String CLEAR_ELEMENT_TAG_NAME = "CLEAR";
  public static final String DISCONNECT_ELEMENT_TAG_NAME = "DISCONNECT";
  public static final String DIV_ELEMENT_TAG_NAME = "DIV";
  public static final String DTMF_ELEMENT_TAG_NAME = "DTMF";
  public static final String ELSE_ELEMENT_TAG_NAME = "ELSE";
  public static final String ELSEIF_ELEMENT_TAG_NAME = "ELSEIF";
  public static final String EMPHASIS_ELEMENT_TAG_NAME = "EMP";
  public static final String ENUMERATE_ELEMENT_TAG_NAME = "ENUMERATE";
  public static final String ERROR_ELEMENT_TAG_NAME = "ERROR";
  public static final String EXIT_ELEMENT_TAG_NAME = "EXIT";
  public static final String ENDOFFILE_ELEMENT_TAG_NAME = "EOF";
  public static final String FIELD_ELEMENT_TAG_NAME = "FIELD";
  public static final String FILLED_ELEMENT_TAG_NAME = "FILLED";
  /**
   * Form and menu use the prefixed names VOICEXMLFORM and VOICEXMLMENU, and these are also the
   * names ALL_ELEMENTS accepts.
   */
  public static final String FORM_ELEMENT_TAG_NAME = "VOICEXMLFORM";
  public static final String GOTO_ELEMENT_TAG_NAME = "GOTO";
  public static final String GRAMMAR_ELEMENT_TAG_NAME = "GRAMMAR";
  public static final String HELP_ELEMENT_TAG_NAME = "HELP";
  public static final String IF_ELEMENT_TAG_NAME = "IF";
  public static final String INITIAL_ELEMENT_TAG_NAME = "INITIAL";
  public static final String ITALIC_ELEMENT_TAG_NAME = "I";
  public static final String LINK_ELEMENT_TAG_NAME = "LINK";
  public static final String MENU_ELEMENT_TAG_NAME = "VOICEXMLMENU";
  public static final String META_ELEMENT_TAG_NAME = "META";
  public static final String NOINPUT_ELEMENT_TAG_NAME = "NOINPUT";
  public static final String NOMATCH_ELEMENT_TAG_NAME = "NOMATCH";
  public static final String OBJECT_ELEMENT_TAG_NAME = "OBJECT";
  public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";
  public static final String PARAM_ELEMENT_TAG_NAME = "PARAM";
  public static final String PROMPT_ELEMENT_TAG_NAME = "PROMPT";
  public static final String PROPERTY_ELEMENT_TAG_NAME = "PROPERTY";
  public static final String PROS_ELEMENT_TAG_NAME = "PROS";
  public static final String RECORD_ELEMENT_TAG_NAME = "RECORD";
  public static final String REPROMPT_ELEMENT_TAG_NAME = "REPROMPT";
  public static final String RETURN_ELEMENT_TAG_NAME = "RETURN";
  public static final String SAYAS_ELEMENT_TAG_NAME = "SAYAS";
  public static final String SCRIPT_DATA_ELEMENT_TAG_NAME = "SCRIPT";
  public static final String STRONG_ELEMENT_TAG_NAME = "STRONG";
  public static final String SUBDIALOG_ELEMENT_TAG_NAME = "SUBDIALOG";
  public static final String SUBMIT_ELEMENT_TAG_NAME = "SUBMIT";
  public static final String THROW_ELEMENT_TAG_NAME = "THROW";
  public static final String TRANSFER_ELEMENT_TAG_NAME = "TRANSFER";
  public static final String TEXT_ELEMENT_TAG_NAME = "TEXT";
  public static final String UNDERLINE_ELEMENT_TAG_NAME = "U";
  public static final String VALUE_ELEMENT_TAG_NAME = "VALUE";
  public static final String VAR_ELEMENT_TAG_NAME = "VAR";
  public static final String VoiceXML_ELEMENT_TAG_NAME = "VXML";

  // List of table element tags
  public static final String TABLE_ELEMENT_TAG_NAME = "TABLE";
  public static final String TABLE_BODY_ELEMENT_TAG_NAME = "TBODY";
  public static final String TABLE_HEADER_ELEMENT_TAG_NAME = "TH";
  public static final String TABLE_ROW_ELEMENT_TAG_NAME = "TR";
  public static final String TABLE_DATA_ELEMENT_TAG_NAME = "TD";
  public static final String CAPTION_ELEMENT_TAG_NAME = "CAPTION";
  public static final String PARAGRAPH_ELEMENT_TAG_NAME = "P";
  public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";

  // Element table attribute
  public static final String SUMMARY_ATTR_NAME = "SUMMARY";

  // Elements that do not cause breaks in a Voice page
  public static final String[] WITHOUT_BREAK_TAGS = 
  {
      "BIG", 
      "BLOCK", 
      "EMP", 
      "I", 
      "U"
  };

  // Element names accepted by validElementName
  public static final String[] ALL_ELEMENTS = 
  {
      "ASSIGN",
      "AUDIO",
      "BLOCK",
      "BREAK",
      "CATCH",
      "CHOICE",
      "CLEAR",
      "DISCONNECT",
      "DIV",
      "DTMF",
      "ELSE",
      "ELSEIF",
      "EMP",
      "ENUMERATE",
      "ERROR",
      "EXIT",
      "FIELD",
      "FILLED",
      "VOICEXMLFORM",
      "GOTO",
      "GRAMMAR",
      "HELP",
      "IF",
      "INITIAL",
      "LINK",
      "VOICEXMLMENU",
      "META",
      "NOINPUT",
      "NOMATCH",
      "OBJECT",
      "OPTION",
      "PARAM",
      "PROMPT",
      "PROPERTY",
      "PROS",
      "RECORD",
      "REPROMPT",
      "RETURN",
      "SAYAS",
      "SCRIPT",
      "SUBDIALOG",
      "SUBMIT",
      "THROW",
      "TRANSFER",
      "VALUE",
      "VAR",
      "VXML"
  };

  /**
   * Determines if the specified tag causes a <BR> to be emitted
   */
  public static boolean causesBreak( Node domNode )
  {
    boolean result;

    // Text and CDATA nodes never break, whatever their content.
    if ( ( domNode.getNodeType() == Node.TEXT_NODE ) || ( domNode.getNodeType() == Node.CDATA_SECTION_NODE ) )
    {
      result = false;  // Never emit a <BR> for a text or CDATA node
    }
    else
    {
      // For an element node this is its tag name, which is compared against WITHOUT_BREAK_TAGS.
      String tagId = domNode.getNodeName();

      // Every other node breaks unless its name is in the no-break list.
      result = true;  // Assume that we will emit a <BR>

      /**
       * If the tag is in the list of "no break" tags, don't emit a <BR>
       */
      for ( int i=0; (result && i<WITHOUT_BREAK_TAGS.length); i++ )
      {
        // The match ignores case, so "emp" and "Emp" both match EMP. The loop condition ends the
        // scan at the first match. For example, "P" gives true and "BIG" gives false.
        if ( tagId.equalsIgnoreCase(WITHOUT_BREAK_TAGS[i]) )  // the tag won't generate a line break
        {
          result = false;
        }
      }
    }

    return( result );
  }

  /**
   * Is it a valid Voice element
   */
  public static boolean validElementName( String elementName )
  {
    // elementName must not be null, because toUpperCase is called on it.
    boolean found = false;
    String elementTagName = elementName.toUpperCase();

    // This is a linear scan that stops at the first exact match after upper-casing, so "vxml"
    // matches VXML. BIG, B, I, U, STRONG, TEXT, EOF, A and the table tags have constants but are
    // not in ALL_ELEMENTS, so they return false.
    for( int i = 0; !found && i < ALL_ELEMENTS.length; i++)
    {
      if( elementTagName.equals(ALL_ELEMENTS[i]) )
      {
        found = true;
      }
    }
      
    return( found );
  }
}
