package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMPrinter;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

/**
 * VoiceXMLPrinter renders nodes in VoiceXML format.  This is similar to vanilla XML, except 
 * for a VoiceXML-specific prologue.
 */
public class VoiceXMLPrinter extends DOMPrinter 
{
  static final String COPYRIGHT = " (C) Copyright Example Corp. 1999, 2000. All Rights Reserved. ";

  /**
   * Must stay declared above the prologue constants. Static fields initialize in textual order,
   * and a null s_nl would put the text "null" into both prologues.
   */
  private static String s_nl = 
    System.getProperties().getProperty("line.separator", "\n");

  /**
   * The content type of the rendering that this printer outputs.
   */
  public static final String CONTENT_TYPE     = "text/x-vxml";
  public static final String COPYRIGHT_ENTITY = "&copy;";
  public static final String COPYRIGHT_ENTITY_REPLACEMENT = "";
  public static final String REGISTERED_ENTITY = "&reg;";
  public static final String REGISTERED_ENTITY_REPLACEMENT = "";
  public static final String NBSP_ENTITY = "&nbsp;";
  public static final String NBSP_ENTITY_REPLACEMENT = "";  
  
  public String getContentType()
  {
    return CONTENT_TYPE;
  }
  
  /**
   * VoiceXML prologue for UTF-8 encoding
   */
  public static final String VoiceXML_PROLOGUE =     
    new StringBuffer()
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        .append(s_nl)
      .toString();

  /**
   * Carries no encoding. printNodes inserts one before "?>" when a character set is known.
   */
  public static final String ISO_VoiceXML_PROLOGUE =     
    new StringBuffer()
        .append("<?xml version=\"1.0\" ?>")  // default encoding is UTF-8
        .append(s_nl)
      .toString();
private static final int STRING_BUFFER_INIT_SIZE = 500; // initial capacity of the document buffer

/**
* The constant period string.
*/
private static final String PERIOD_STRING = ".";

/**
* The constant period replacement string.
*/
private static final String PERIOD_REPLACEMENT_STRING = ". ";

/**
* The constant apos string.
*/
private static final String APOS_STRING = "'";

/**
* The constant apos replacement string.
*/
private static final String APOS_REPLACEMENT_STRING = "";

/**
* The constant space string.
*/
private static final String SPACE_REPLACEMENT_STRING = " ";

/**
* The constant UTF character set.
*/
private static final String UTF_CHARACTER_SET = "UTF-8";

/**
* The constant dash string.
*/
private static final String DASH_STRING = " - ";

char space=' ';
 private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();
  /**
   * Prints the given node (and optionally its children) as VoiceXML.
   */
  public String printNodes(Node currentNode, boolean printChildren)
  {
    String ret_value = "";

    // Determine if we'll be UTF-8 encoding VoiceXML.  This is controlled
    // by the externally defined property.
    boolean utf = VoiceXMLUtilities.shouldUTFEncode();
    
    // The UTF-8 setting stays in DOMPrinter, so getCharacterSet returns it on later calls through
    // this printer.
    if (utf)
    {
      // Sets the property within the common DOMPrinter so that the 
      // character set is encoded correctly. 
      setCharacterSet(UTF_CHARACTER_SET);
    }
    
    try
    {
      switch (currentNode.getNodeType()) 
      {
        case Node.DOCUMENT_NODE:
  			{
    			StringBuffer sb = new StringBuffer(STRING_BUFFER_INIT_SIZE);

    			// UTF-8 encoding...
    			//
    			if (utf)
    			{
    			  sb.append(VoiceXML_PROLOGUE);
    			}
    			// ISO 8859 encoding
    			//
    			else
    			{
    			  // Just support whatever the user selected -- trust that its really a valid encoding.
    			  
    			  String encoding = getCharacterSet();

    			  // Default
    			  String prologue = ISO_VoiceXML_PROLOGUE;

    			  // Override
    			  if (encoding != null)
    			  {
    			    // The prologue already has a space before "?>", so an encoding X gives <?xml
    			    // version="1.0"  encoding="X"?> with two spaces.
    			    int idx = prologue.indexOf("?>");
    			    if (idx > 0)
    			    {
    			      prologue = prologue.substring(0,idx) + " encoding=\"" + encoding + '"' + prologue.substring(idx);
    			    }
    			  }
    			  
    			  sb.append(prologue);
    			}
    			
    			// Serialize the children
			    if (printChildren)
			    {
				    sb.append(printChildren(currentNode));
			    }
			    
			    ret_value = sb.toString();
			}
      break;

      case Node.ELEMENT_NODE:
      {
        String elementName = currentNode.getNodeName();
        // Matched case-insensitively. The element's own attributes are dropped in favour of a
        // fixed id.
        if (elementName.equalsIgnoreCase("VoiceXMLFORM"))
        {
          ret_value = replaceVoiceXMLFormNode(currentNode, printChildren);
        }
        else if (elementName.equalsIgnoreCase("VoiceXMLMENU"))
        {
          ret_value = replaceVoiceXMLMenuNode(currentNode, printChildren);
        }
        else if ((currentNode.getFirstChild() == null) && (currentNode.getAttributes().getLength() == 0))  
        {
          /* empty element without attributes: print as a lower-case
             self-closing tag */
          ret_value = "<" + elementName.toLowerCase() + "/>";
        }
        else
        {
          ret_value = super.printNodes(currentNode,printChildren);
        }
      }
      break;

      case Node.TEXT_NODE:  
      {
        ret_value = ((CharacterData) currentNode).getData();
        
        // Order matters. Apostrophes produced by substituteSpecialCharacters are then removed by
        // nodeTextReplace. The "&gt;" made from 0x009B holds no '>', so replaceSpecial leaves it
        // alone.
        ret_value = substituteSymbolicEntities( ret_value );
        ret_value = substituteSpecialCharacters( ret_value );
          
        ret_value = replaceSpecial(ret_value); 
        
        // Do some custom transformations for this particular node...
        ret_value = nodeTextReplace(ret_value);
      }
      break;
      
      case Node.CDATA_SECTION_NODE:
      {
        // CDATA text skips entity removal and '>' escaping. Only the special-character mapping and
        // nodeTextReplace apply.
        ret_value = ((CharacterData) currentNode).getData();

        ret_value = substituteSpecialCharacters( ret_value );

        // Do some custom transformations for this particular node...
        ret_value = nodeTextReplace(ret_value);
      }
      break;
      
      default:
      {
        ret_value = super.printNodes(currentNode,printChildren);
      }
    }
    }
    catch (Exception e)
    {
     s_ras.msgLog().exception(4L,this, "printNodes", e);
     s_ras.trcLog().exception(512L,this, "printNodes", e);
     s_ras.trcLog().text(512L, this, "printNodes",
  		    "DOM Error processing: " +
  		    com.ibm.transform.textengine.mutator.DOMUtilities.dumpNode(currentNode));
    }
    // After an exception the error is only logged. The result is whatever ret_value held, or "" if
    // no branch had assigned it.
    return ret_value;
  }

  /**
   * Removes the symbolic entities &nbsp;, &copy; and &reg; from the string.
   */
  public String substituteSymbolicEntities(String startString)
  {
  	String retVal = startString;
    
    // Entities are removed outright, not turned into spaces, so "A&nbsp;B" prints as "AB".
    retVal = DOMUtilities.replaceText(NBSP_ENTITY, NBSP_ENTITY_REPLACEMENT, retVal);
  	retVal = DOMUtilities.replaceText(COPYRIGHT_ENTITY, COPYRIGHT_ENTITY_REPLACEMENT, retVal);
  	retVal = DOMUtilities.replaceText(REGISTERED_ENTITY, REGISTERED_ENTITY_REPLACEMENT, retVal);

    return retVal;
  }
  
  /**
   * Define custom context-specific attribute substitution rules for VoiceXML.  Only
   * the '>' character is escaped.
   * 
   * @param startString the string to escape
   * @return the escaped string.
   */
  public String substituteAttributeValue(String startString)
  {
    return replaceSpecial(startString);
  }

  /**
   * substituteSpecialCharacters is for replacing non-printable/non7bit
   * characters with ones
   * that will render in a 7-bit plain text environment.
   * @param startString the string to convert
   * @return the converted string to be printed
   */
  public String substituteSpecialCharacters(String startString)
  {
    // Performance optimizations -- bias towards no replacements...
    
  	String retVal = startString;

    // A null input fails here in the StringBuffer constructor. An empty string skips the loop and
    // comes back as given.
    StringBuffer buffer = new StringBuffer(startString);
    
    // When nothing is mapped, the original string is returned rather than a copy.
    boolean dirty = false;
    boolean atLastChar = true;
    
    // Scanning from the end keeps every insertion to the right of positions still to visit. So
    // buffer.charAt(i) always equals startString.charAt(i).
    for (int i = startString.length()-1; i >= 0; i--)
    {
      // Only for the last character can the entity text simply be appended
      
      switch (buffer.charAt(i))
      {
        case 0x0084 : buffer.setCharAt(i, '\"');
                      dirty = true;
                      break;
        case 0x008B : buffer.setCharAt(i, '&');
                      dirty = true;
                      // On the first iteration i+1 equals the buffer length, so appending is the
                      // same as inserting at i+1. Example: 'a', char 0x008B, 'b' becomes "a&lt;b".
                      if (atLastChar) 
                        buffer.append("lt;");
                      else
                        buffer.insert(i+1, "lt;");
                      break;
        case 0x0091 : buffer.setCharAt(i,'\''); // replace... ' with '
                      dirty = true;
                      break;
        case 0x0092 : buffer.setCharAt(i,'\''); // replace ... ' with '
                      dirty = true;
                      break;
        case 0x0093 : buffer.setCharAt(i, '\"');
                      dirty = true;
                      break;
        case 0x0094 : buffer.setCharAt(i, '\"');
                      dirty = true;
                      break;
        case 0x0096 : buffer.setCharAt(i, '-');
                      dirty = true;
                      break;
        case 0x0097 : buffer.setCharAt(i, '-');
                      // Inserting at i shifts the dash right, giving "--". Positions below i are
                      // untouched.
                      buffer.insert(i, '-');
                      dirty = true;
                      break;
        case 0x009B : buffer.setCharAt(i, '&');
                      dirty = true;
                      if (atLastChar) 
                        buffer.append("gt;");
                      else
                        buffer.insert(i+1, "gt;");
                      break;
      }
    atLastChar = false;  
    }
    if (dirty)
    {
      retVal = buffer.toString();
    }
  
  	return retVal;
  }
  
  /**
  * Replace any '>' in the string with &gt;
  * @param startString the string whose occurrences to replace.
  * @return a new string with the occurrences replaced.  The original string
  * if no occurrences.
  */
 private String replaceSpecial(String startString) 
 {
      String retString = startString;
      // Resuming at i+1 is enough because the inserted "&gt;" holds no '>'. Example: "a>b>"
      // becomes "a&gt;b&gt;".
      int i = retString.indexOf('>');
      while (i >= 0) 
      {
         retString = retString.substring(0,i)+"&gt;"+retString.substring(i+1);
         i = retString.indexOf('>',i+1);
      }
      return retString;
 }
  
  
public String replaceVoiceXMLFormNode( Node node , boolean printChildren )
{

  String tag = "FORM"; 
  StringBuffer sb= new StringBuffer("");
  sb.append('<');
  sb.append(tag.toLowerCase());
  // The fixed id and the closing tag are emitted even when children are not printed.
  sb.append(" id=\"start\">");
  if(printChildren)
  {
  sb.append(printChildren(node));
  }
  sb.append('<');
  sb.append('/');
  sb.append(tag.toLowerCase());
  sb.append('>');
  sb.append(s_nl);
  return(sb.toString());
}

public String replaceVoiceXMLMenuNode( Node node,boolean printChildren )
{

 String tag="MENU"; 
 StringBuffer sb=new StringBuffer("");
  sb.append('<');
  sb.append(tag.toLowerCase());
  // The fixed id and the closing tag are emitted even when children are not printed.
  sb.append(" id=\"links\">");
  if(printChildren)
  {
  sb.append(printChildren(node));
  }
  sb.append('<');
  sb.append('/');
  sb.append(tag.toLowerCase());
  sb.append('>');
  sb.append(s_nl);
  return(sb.toString());
}

public String nodeTextReplace( String ret_value )
{
  boolean done=false;
  String newString=ret_value;
  // Removes every apostrophe and turns " - " into one space, then makes the text end in exactly
  // one space. Example: "Don't stop - go  " becomes "Dont stop go ". Text of only spaces becomes
  // "".
  newString=DOMUtilities.replaceText(APOS_STRING,APOS_REPLACEMENT_STRING,newString);
  newString=DOMUtilities.replaceText(DASH_STRING,SPACE_REPLACEMENT_STRING,newString);
  while(!done && newString.length()-1>=0)
  {
    // Only ' ' counts here, so text ending in a tab or newline gets a space after it. trim also
    // strips leading whitespace, but only when a trailing space was present.
    if(newString.charAt(newString.length() - 1) != space)
    {
      done=true;
      newString=newString + SPACE_REPLACEMENT_STRING;
    }
    else
    {
      newString=newString.trim();
    }
  }
  ret_value=newString;
  
  return(ret_value);
  
}


}
