package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.TranscoderConstants;
import com.ibm.transform.textengine.mutator.DOMPrinter;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

/**
 * Create a WML based on a specified node.
 */
public class WMLPrinter extends DOMPrinter {

    static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    private static String s_nl = System.getProperties().getProperty("line.separator", "\n");

    private static final int STRING_BUFFER_ELEMENT_INIT_SIZE = 50;

    public static final String CONTENT_TYPE = "text/vnd.wap.wml";
    // Symbols that are recognized by up engines
    static public final String COPYRIGHT_ENTITY              = "&copy;";
    static public final String COPYRIGHT_ENTITY_REPLACEMENT  = "&#169;";
    static public final String REGISTERED_ENTITY             = "&reg;";
    static public final String REGISTERED_ENTITY_REPLACEMENT = "&#174;";
    static public final String NBSP_ENTITY                   = "&nbsp;";
    static public final String NBSP_ENTITY_REPLACEMENT       = "&#160;";
    static public final String DEGREES_ENTITY                = "&deg;";
    static public final String DEGREES_ENTITY_REPLACEMENT    = "&#176;";

    private static final int STRING_BUFFER_INIT_SIZE = 500;

    private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();
    
    private boolean isFragment;

    public WMLPrinter()
    {
      this(false);
    }

    public WMLPrinter(boolean isFragment)
    {
      this.isFragment = isFragment;
    }

    /**
     * Get the content type that this printmethod produces.
     *
     * @return CONTENT_TYPE
     */
    public String getContentType() {
	return CONTENT_TYPE;
    }

    /**
     * <p>
     * Produce the WML required for this DOM node.
     * <p>
     *
     * @param  node       The node to output
     * @param  children   The printChildren flag 
     *
     * @return The WML segment as a String.  Any failure conditions produce the
     * empty string.
     *
     */

    public String printNodes(Node node, boolean children) {

	String replacement = "";
	try {

	    String namestr;
    
	    switch (node.getNodeType()) {
	    case Node.TEXT_NODE:
		replacement = ((CharacterData)node).getData();
		replacement = substituteSymbolicEntities(replacement);
		// Symbolic entities are rewritten before the lone-ampersand escape, so their numeric forms
		// already end in ';' and keep their '&'.
		if (getCharacterSet() == null)
		    replacement = substituteSpecialCharacters(replacement);
		// Runs after the special-character pass, because that pass can produce '&' that must stay
		// a well-formed entity.
		replacement = replaceSpecial(replacement);
		break;
	
	    case Node.ELEMENT_NODE:

                namestr = node.getNodeName();
                
                // Elements with neither children nor attributes print as self-closing tags, for
                // example "<br/>".
                if(node.getFirstChild() != null ||
                   node.getAttributes().getLength()>0)
                {
                    StringBuffer replacementString;
                    // Without children the buffer starts at the default size, since only the start
                    // and end tags are written.
                    if (children)
                        replacementString = new StringBuffer(STRING_BUFFER_ELEMENT_INIT_SIZE);
                    else
                        replacementString = new StringBuffer();
                    // GO and POSTFIELD start on a new line in the output.
                    if(namestr.equalsIgnoreCase("GO") ||
                       namestr.equalsIgnoreCase("POSTFIELD"))
                    {
                        replacementString.append(s_nl);
                    }
	        replacementString.append(nodeAsLowerCase(node)); // add the nodeString(s)
                    if (children)
                        replacementString.append(printChildren(node)); // add the children's contents
                    // close the elements 
                    replacementString.append("</");
                    // End tags are lower-cased to match nodeAsLowerCase, since WML element names
                    // are case-sensitive.
                    replacementString.append(namestr.toLowerCase());
                    replacementString.append('>');
                    replacementString.append(s_nl);
                    replacement = replacementString.toString();
                }
                else
                    replacement = "<" + namestr.toLowerCase() + "/>";
		break;
	
	    case Node.CDATA_SECTION_NODE:
		replacement = ((CharacterData)node).getData();
		if (getCharacterSet() == null)
		    replacement = substituteSpecialCharacters(replacement);
		break;

	    case Node.DOCUMENT_NODE:
		// Create a wml page
		Node card = DOMUtilities.findNodeOfType(node, "CARD");
		if (card != null) {
                    StringBuffer replacementString = new StringBuffer(STRING_BUFFER_INIT_SIZE);
                    String prologue = TranscoderConstants.WML_PROLOGUE;
                    final String characterSet = getCharacterSet();
                    if (characterSet != null)
                    {
                      // The encoding attribute goes inside the XML declaration, just before its
                      // closing "?>"; a prologue without "?>" is left as is.
                      int encodingInsertionIndex = prologue.indexOf("?>");
                        if (encodingInsertionIndex > 0)
                        {
                            prologue =    prologue.substring(0, encodingInsertionIndex) +
                                    " encoding=\"" + characterSet + '"' +
                                    prologue.substring(encodingInsertionIndex);
                        }
		    }
                    replacementString.append(prologue);
  		    if (children)
		        replacementString.append(printChildren(node));
            replacement = replacementString.toString();
                } else {
		    // With no card and not a fragment, the DOM is only traced and the result stays empty.
		    if (!isFragment)
		    {
			s_ras.trcLog().text (512L, this,
			    "printNodes", "No CARD node found. Dump of DOM follows\n"+ 
				DOMUtilities.dumpSubtree(node));
                    }
		    else
		    if (children) {
                        StringBuffer replacementString = new StringBuffer(STRING_BUFFER_INIT_SIZE);
                        replacementString.append(printChildren(node));
                        replacement =replacementString.toString();
			break;
		    }
		    else
			    break;
                }
		break;

	    default:
		replacement = super.printNodes(node, children);
		break;
	    }
	} catch (Exception e) {
	    s_ras.msgLog().exception (4L, this, "printNodes", e);
	    s_ras.trcLog().exception (512L, this, "printNodes", e);
	    s_ras.trcLog().text (512L, this, "printNodes",
		"DOM Error processing: "+DOMUtilities.dumpNode(node));
	}

	return replacement;
    }

    /**
     * Replace, or remove, tokens not recognized by up engines.  This routine
     * replaces entities, which contain special characters.
     */
    public String substituteSymbolicEntities(String replacement) {  
        replacement = DOMUtilities.replaceText(NBSP_ENTITY, NBSP_ENTITY_REPLACEMENT, replacement);
        replacement = DOMUtilities.replaceText(COPYRIGHT_ENTITY, COPYRIGHT_ENTITY_REPLACEMENT, replacement);
        replacement = DOMUtilities.replaceText(DEGREES_ENTITY, DEGREES_ENTITY_REPLACEMENT, replacement);
        replacement = DOMUtilities.replaceText(REGISTERED_ENTITY, REGISTERED_ENTITY_REPLACEMENT, replacement);
        
        return replacement;
    }


    /**
     * Substitute special characters for Attribute based Value.  The same replacement 
     * are done for both WML and HTML.
     */
    public String substituteAttributeValue(String replacement) {
	replacement = replaceSpecial(replacement);
	return replacement;
    }

    /**
     * Replace, or remove, non-ASCII characters that are known to be
     * lossy for up engines.
     */
    public String substituteSpecialCharacters(String replaced) {
	int i;
        StringBuffer replacement = new StringBuffer(replaced);
        String replacedString = replacement.toString();
	boolean changed = false;
        boolean finalChar = true;

	// Note the replaced string may get longer as we go over it. 
        
	for (i = replacedString.length()-1; i >= 0; i--) {
	    switch (replacedString.charAt(i)) {
	    case (139):
		replacement.setCharAt(i,'&');
		// append shifts the remainder of the buffer up creating
		// a longer string.
		if (finalChar) {
		    replacement.append("lt;");
		} else {
		    replacement.insert(i+1, "lt;");
		}
		changed = true;
		break;
	    case (155):
		replacement.setCharAt(i,'&');
		// append shifts the remainder of the buffer up creating a longer string.
		if (finalChar) {
		    replacement.append("gt;");
		} else {
		    replacement.insert(i+1, "gt;");
		}
		changed = true;
		break;
	    case (132):
	    case (147):
	    case (148):
		replacement.setCharAt(i, '\"');
		changed = true;
		break;
	    case (145):
	    case (146):
		replacement.setCharAt(i, '\''); // Replace with single quote instead.
		changed = true;
		break;
	    case (150):
		replacement.setCharAt(i, '-');
		changed = true;
		break;
	    case (151):
		replacement.setCharAt(i, '-');
		// An em dash at i becomes "--": the '-' at i shifts to i+1 and another is inserted before
		// it.
		replacement.insert(i, '-');
		changed = true;
		break;
	    default:
		break;
	    }
	    finalChar = false;
	}

	// When nothing matched, the string built at entry is returned unchanged.
	if (changed)
	    replacedString = replacement.toString();
	
	return replacedString;
    }

    /**
     * Escape lone ampersands and the '&lt;' and '&gt;' characters.
     */

    private String replaceSpecial(String replacement) {
	String result = new String(replacement);
	// We need to protect against lone ampersands.
	// Insert an amp; any time a lone ampersand is encountered.

	int indx = result.indexOf('&');

	while (indx >= 0) {
	    boolean replaced = false;
	    if (indx < (result.length() - 1)) {
		char nextChar = result.charAt(indx + 1);
		if (Character.isLetter(nextChar)) {
		    // Let's do more investigation
		    int semiIndx = indx + 2;
		    while (!replaced && semiIndx < result.length()) {
			nextChar = result.charAt(semiIndx);
			if (!Character.isLetter(nextChar)) {
			    break;
			}
			semiIndx++;
		    }
		    // Unless the letters are closed by a semicolon the & is a lone one,
		    // so we insert "amp;"
		    if (!replaced && (semiIndx == result.length() || result.charAt(semiIndx) != ';')) {
			replaced = true;
		    }
		} else if (nextChar != '#'){
		    replaced = true;
		}
	    } else {
		// An '&' at the very end of the string is always lone.
		replaced = true;
	    }

	    if (replaced) {
		result = result.substring(0, indx + 1) + "amp;" + result.substring(indx + 1);
	    }
	    // Searching from indx+1 skips the '&' just handled; the "amp;" text holds no further '&'.
	    indx = result.indexOf('&', indx + 1);
	}

	// Search for > characters
	indx = result.indexOf('>');

	while (indx >= 0) {
	    result = result.substring(0, indx) + "&gt;" + result.substring(indx + 1);
	    indx = result.indexOf('>', indx + 1);
	}

	// Runs after the ampersand pass so the '&' of "&lt;" and "&gt;" is not escaped again.
	indx = result.indexOf('<');
	while (indx >= 0) {
	    result = result.substring(0, indx) + "&lt;" + result.substring(indx + 1);
	    indx = result.indexOf('<', indx + 1);
	}

	return result;
    }
}
