/*
 * Rewrites an HTML BODY element into a VoiceXML form. A body with no children is dropped. A body
 * that already sits under a VOICEXMLFORM is replaced by its children. Otherwise the body becomes a
 * VOICEXMLFORM with id "start", and its former children end up in a BLOCK that is the form's last
 * item. When navigation applies, one or two menu FIELDs come before that block. The "answer_one"
 * field jumps to whichever item is named "main": a headlines field if the body has an H1 to H6
 * heading, or else the BLOCK itself.
 */
package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.net.HttpURLConnection;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/*
 *   Mutate the &lt;BODY&gt; tag.
 *
 *       <h4>Services Required from Parent Mutator: None.</h4>
 *
 */
public class BodyMutator extends VoiceXMLMutator
{
    public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

    private static final String CATALYST = "BODY";
    private static final String ANSWER_ONE = "answer_one";
    private static final String START_ID = "start";
    private static final String MAIN_CONTENT_VALUE = "main";
    private static final String LINKS_VALUE = "links";
    private static final String BREAK_SIZE = "large";
    /**
     * Each condition is tested in a FILLED handler below. It compares the value held by the field
     * named on its left with one of the OPTION values; for example, choosing the main content
     * option stores 'main' in answer_one.
     */
    private static final String COND_VALUE_MAIN = "answer_one == 'main'";
    private static final String POUND_LINKS = "#links";

    private static final String COND_VALUE_HEADLINES = "main == 'exit'";
    private static final String EXIT_VALUE = "exit";
    private static final String VOICE_TEXT_FILE	= "com.ibm.transform.voice_text";
    private static final String MAIN_PROMPT = "Please choose one of the following sections to go to.";
    private static final String MAIN_CONTENT = "Main Content";
    private static final String HEADLINES_PROMPT = "To exit the browser, say exit.  Otherwise, please choose one of the following topics.";
    private static final String EXIT_PROMPT = "Exit";

    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

    public BodyMutator()
    {
	super.setCatalystString(CATALYST);
    }


    /**
     * Main mutation logic goes here.
     *
     * @param context A MutatorContext object.
     * @param node A node in the DOM tree to analyze and possibly transform.
     *
     * @return the input node to allow further mutation, or some other node
     *	 if this node was replaced or removed.  Return null if
     *	 no more processing is to be done on this node.
     */
    public Node mutate(Object context, Node node)
    {
	Node returnNode = null;
	// The global navigation setting is the starting value. An error response may turn the menus
	// off below, but nothing in this method turns them on.
	boolean createMenu = VoiceXMLUtilities.shouldNavigate();
	int createHeadlines = 0;
	try
	{
	    Node childNode = node.getFirstChild();
	    // An empty body adds nothing to the output, so it is removed, and the null return ends
	    // processing of this node.
	    if (childNode == null)
	    {
		node.getParentNode().removeChild(node);
		returnNode = null;
	    }
	    else
	    {
		// Instead of building a second form inside an existing one, the nested body is dissolved.
		// Mutation then resumes at the body's former first child, which cannot be null here
		// because the empty case was handled above.
		if (DOMUtilities.hasAncestorOfType(node, "VOICEXMLFORM"))
		{
		    ras.trcLog().text(1024L, this, "mutate", "Moving up children of imbedded BODY within FORM: "
			+ DOMUtilities.dumpNode(node));

		    Node firstChild = node.getFirstChild();
		    moveChildrenInPlaceOf(node);
		    if (firstChild != null)
		    {
			returnNode = firstChild;
		    }
		}
		else
		{
		    Document doc = node.getOwnerDocument();
		    Element formApp = doc.createElement("VOICEXMLFORM");
		    formApp.setAttribute("id", START_ID);

		    VoiceXMLUtilities.createNodeAndAppend("EOF", node);
			
		    // Create the BLOCK node that is later appended as child of formApp.
		    Element block = doc.createElement("BLOCK");

		    // on an error response without anchors, don't create menu
		    DocumentInfo docinfo = (DocumentInfo) ((MutatorContext) context).getRequestEvent().getRequestInfo();
		    // For a non-200 response, such as a 404 page, the menus are kept only if an A element
		    // is found under the body. A linkless error page gets just the plain block.
		    if (docinfo.getResponseCode() != HttpURLConnection.HTTP_OK)
		    {
		        Vector alist = new Vector();
		        alist.addElement ("A");
			if (DOMUtilities.findNodeOfTypes(node, alist) == null)
			{
	                    createMenu = false;
			}
		    }
			
		    if (createMenu)
		    {
			// check for headlines 
                        Vector headingTags = new Vector();
                        headingTags.addElement ("H1");
                        headingTags.addElement ("H2");
                        headingTags.addElement ("H3");
                        headingTags.addElement ("H4");
                        headingTags.addElement ("H5");
                        headingTags.addElement ("H6");
			// One heading of any level found under the body is enough to add the second, headlines
			// menu.
			Node htmlNode = DOMUtilities.findNodeOfTypes(node, headingTags);
			if (htmlNode != null)
			{
			    createHeadlines = 1;
			}
		    	
			// First menu: the prompt text is followed by a large BREAK and an ENUMERATE that reads
			// out the options. Choosing the "main" option sets answer_one to 'main', and the
			// IF/GOTO then moves to the item named "main".
			Node mainField = VoiceXMLUtilities.createAppAndAddAttr("name", ANSWER_ONE, "FIELD", formApp);
			Node mainprompt = VoiceXMLUtilities.createNodeAndAppend("PROMPT", mainField);
			// NLS
			ResourceBundle rb = NlsText.getUserTextResourceBundle(docinfo, VOICE_TEXT_FILE);
			Text text = null;
			if (rb != null)
			{
			    // If the bundle lacks this key, getString throws MissingResourceException. The
			    // DOMException handler does not catch it, so the exception leaves mutate.
			    text = doc.createTextNode(rb.getString("MAIN_PROMPT"));
			}
			else
			{
			    text = doc.createTextNode(MAIN_PROMPT);
			}
			mainprompt.appendChild(text);
			Node br = VoiceXMLUtilities.createAppAndAddAttr("size", BREAK_SIZE, "BREAK", mainprompt);
			Node enumerate = VoiceXMLUtilities.createNodeAndAppend("ENUMERATE", mainprompt);
			Node mainoption = VoiceXMLUtilities.createAppAndAddAttr("value", MAIN_CONTENT_VALUE, "OPTION", mainField);
			text = null;
			if (rb != null)
			{
			    text = doc.createTextNode(rb.getString("MAIN_CONTENT"));
			}
			else
			{
			    text = doc.createTextNode(MAIN_CONTENT);
			}
			mainoption.appendChild(text);
			Node mainfilled = VoiceXMLUtilities.createNodeAndAppend("FILLED", mainField);
			Node mainif = VoiceXMLUtilities.createAppAndAddAttr("cond", COND_VALUE_MAIN, "IF", mainfilled);
			Node mainnext = VoiceXMLUtilities.createAppAndAddAttr("nextitem", MAIN_CONTENT_VALUE, "GOTO", mainif);

			// With headings present, the GOTO target named "main" is a second field offering an
			// exit option. Choosing it makes main == 'exit' true, and the nested EXIT ends the
			// session.
			if (createHeadlines != 0)
			{
			    Node linksField = VoiceXMLUtilities.createAppAndAddAttr("name", MAIN_CONTENT_VALUE, "FIELD", formApp);
			    Node linksprompt = VoiceXMLUtilities.createNodeAndAppend("PROMPT", linksField);
			    // NLS
			    text = null;
			    if (rb != null)
			    {
				text = doc.createTextNode(rb.getString("HEADLINES_PROMPT"));
			    }
			    else
			    {
				text = doc.createTextNode(HEADLINES_PROMPT);
			    }
			    linksprompt.appendChild(text);
			    br = VoiceXMLUtilities.createAppAndAddAttr("size", BREAK_SIZE, "BREAK", linksprompt);
			    enumerate = VoiceXMLUtilities.createNodeAndAppend("ENUMERATE", linksprompt);
			    Node linksoption = VoiceXMLUtilities.createAppAndAddAttr("value", EXIT_VALUE, "OPTION", linksField);
			    text = null;
			    if (rb != null)
			    {
				text = doc.createTextNode(rb.getString("EXIT_PROMPT"));
			    }
			    else
			    {
				text = doc.createTextNode(EXIT_PROMPT);
			    }
			    linksoption.appendChild(text);
			    Node linksfilled = VoiceXMLUtilities.createNodeAndAppend("FILLED", linksField);
			    Node linksif = VoiceXMLUtilities.createAppAndAddAttr("cond", COND_VALUE_HEADLINES, "IF", linksfilled);
			    Node linksexit = VoiceXMLUtilities.createNodeAndAppend("EXIT", linksif);
			}
			else
			{
			    // Without headings, the block itself takes the name "main", so the GOTO above
			    // lands straight on the page content.
			    block.setAttribute("name", MAIN_CONTENT_VALUE);
			}
		    }

		    childNode = node.getFirstChild();
		    // The body's children move into the block before the form replaces the body. The block
		    // is appended after any menu fields, so it is the form's last item. Returning the form
		    // lets mutation continue into the new subtree.
		    moveChildren(node, block);
		    formApp.appendChild(block);
		    node.getParentNode().replaceChild(formApp, node);
		    returnNode = formApp;
		}
	    }
	}
	catch (DOMException e)
	{

	    // On a DOM error the failure is logged, and the method returns whatever returnNode held at
	    // that point, usually null.
	    ras.msgLog().exception(4L, this, "mutate", e);
	    ras.trcLog().exception(512L, this, "mutate", e);
	    ras.trcLog().text(512L, this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
	}
	return returnNode;
    }
}
