/*
 * Abstract base for the VoiceXML mutators built on DOMMutator. It reports the VoiceXML content
 * type and offers helpers that build FIELD, VALUE and choice elements in a caller's Document.
 * Subclasses such as TextMutator pass a catalyst string up through a constructor or the setter.
 * The nested linkState class carries anchor and text Vectors.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMMutator;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class VoiceXMLMutator extends DOMMutator
{
  public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

 public static final String DO_ELEMENT_TAG_NAME = "DO";
 public static final String SCOPE_ATTR_TAG_NAME = "SCOPE";

 public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";

  // List of FORM tags
  public static final String POSTFIELD_ELEMENT_TAG_NAME = "POSTFIELD";
  public static final String PREV_ELEMENT_TAG_NAME = "PREV";
  public static final String TYPE_ATTR_NAME = "TYPE";
  public static final String LABEL_ATTR_NAME = "LABEL";
  /**
   * This is upper-case "NAME", while VoiceXMLAttributes.NAME_ATTR_NAME is lower-case "name".
   * Inside this class and its subclasses the bare name resolves to this one.
   */
  public static final String NAME_ATTR_NAME = "NAME";
  public static final String TITLE_ATTR_NAME = "TITLE";

  public static final String MULTIPLE_ATTR_NAME = "MULTIPLE";
  public static final String VALUE_ATTR_NAME = "VALUE";

  public static final String SELECT_ELEMENT_TAG_NAME = "SELECT";
  public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";
  public static final String EXPR_ATTR_NAME = "EXPR";


  /**
   * Emit the appropriate text for this Voice content type.
   */
  public static final String VoiceXMLContentType = "text/x-vxml";
 
  
  /**
   * Creates a mutator without a catalyst string.
   */
  public VoiceXMLMutator()
  {
    super();
  }


  /**
   * Creates a mutator associated with the given catalyst string.
   */
  public VoiceXMLMutator(String catalystString)
  {
    super(catalystString);
  }

 
  /**
   * Returns the content type of the content mutated by this mutator.
   */
  public String getContentType()
  {
    // Every subclass reports "text/x-vxml" unless it overrides this method.
    return(VoiceXMLContentType);
  }
 
  /**
   * Generate the specified input field for FIELD
   */
  protected Element generateInputField( String fieldType, Document doc )
  {
    Element choiceField = doc.createElement( VoiceXMLElements.FIELD_ELEMENT_TAG_NAME );

    // This writes the lower-case "name" attribute from VoiceXMLAttributes, whereas generateField
    // writes this class's upper-case "NAME".
    choiceField.setAttribute (VoiceXMLAttributes.NAME_ATTR_NAME, fieldType );

    return( choiceField );
  }

  /**
   * Generate the specified input field for Postfield
   */
  protected Element generatePostfield( String value, Document doc )
  {
    // Builds a VALUE element carrying an EXPR attribute, not a POSTFIELD element.
    Element valueElement = doc.createElement( VoiceXMLElements.VALUE_ELEMENT_TAG_NAME );

    valueElement.setAttribute( EXPR_ATTR_NAME, value );

    return( valueElement );
  }

  /**
   * Generate the specified input field for Postfield; the name is not used.
   */
  protected Element generatePostfield( String name, String expr, Document doc )
  {
    // The result is the same as from the two-argument form given expr; the name argument has no
    // effect.
    Element valueElement = doc.createElement( VoiceXMLElements.VALUE_ELEMENT_TAG_NAME );

    valueElement.setAttribute( EXPR_ATTR_NAME, expr );

    return( valueElement );
  }

   /**
   * Generate the specified choice field
   */
  protected static Element generateField( String name, Vector values, Vector labels, Node promptYesNo, Document doc )
  {
    Element choiceField = null;
    Element choiceFieldOption = null;
    Text    choiceFieldOptionText = null;
    Element promptElement = null;
    Element enumerateElement = null;

    // Returns null when the two Vectors differ in size, for example three values and two labels,
    // so callers must check the result. Empty Vectors give a field that holds only the prompt.
    if( values.size() != labels.size() )
    {
      return( choiceField );
    }

    choiceField = doc.createElement( VoiceXMLElements.FIELD_ELEMENT_TAG_NAME );

    // Attach the name for the field
    choiceField.setAttribute( NAME_ATTR_NAME, name );

    // Create the prompt element
    promptElement = doc.createElement( VoiceXMLElements.PROMPT_ELEMENT_TAG_NAME );
    // Under standard DOM rules appendChild moves promptYesNo out of any current parent. The node
    // must belong to doc, or the call throws a DOMException.
    promptElement.appendChild( promptYesNo );
    // ENUMERATE follows the prompt text inside PROMPT.
    enumerateElement = doc.createElement( VoiceXMLElements.ENUMERATE_ELEMENT_TAG_NAME );
    promptElement.appendChild( enumerateElement );

    choiceField.appendChild( promptElement );

    // Generate OPTIONs
    for( int i = 0; i < values.size(); i++ )
    {
      choiceFieldOption = doc.createElement( OPTION_ELEMENT_TAG_NAME );

      // Both Vectors must hold Strings, or the casts throw ClassCastException. For values
      // {"y","n"} and labels {"Yes","No"} the loop adds OPTION VALUE="y" with text "Yes", then
      // OPTION VALUE="n" with text "No".
      choiceFieldOption.setAttribute( VALUE_ATTR_NAME , ( (String)values.elementAt(i) ) );

      choiceFieldOptionText = doc.createTextNode( (String)labels.elementAt(i) );
      
      choiceFieldOption.appendChild( choiceFieldOptionText );

      choiceField.appendChild( choiceFieldOption );
    }

    return( choiceField );
  }

    /**
   * Keeps anchor state information
   */
  static class linkState extends Object
  {
    public Vector m_anchorElement;
    public Vector m_textElement;

    public linkState()
    {
      super();

      // Both fields stay null, so isLinkStateAvailable must not be called on an object built this
      // way.
      m_anchorElement = null;
      m_textElement = null;
    }

    public linkState( Vector anchorElements, Vector textElements )
    {
      super();

      // The caller's Vectors are stored as given, not copied.
      m_anchorElement = anchorElements;
      m_textElement = textElements;
    }

    public boolean isLinkStateAvailable()
    {
      // Requires a non-null anchor Vector. Any entry in it, of any kind, counts as link state.
      if( m_anchorElement.size() > 0 ) // anchor elements present
      {
        return( true );
      }

      return( false );
    }

    public Vector getAnchorLinkState()
    {
      // Returns the stored Vector itself, so changes made by the caller show up in this object.
      return( m_anchorElement );
    }

    public Vector getTextLinkState()
    {
      return( m_textElement );
    }
  }
}
