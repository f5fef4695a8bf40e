/*
 * Rewrites an EOF element in a VoiceXML DOM so the spoken page ends with navigation: a jump back
 * to #start, a "links" option and menu built from the stored links, and an "exit" option. The
 * constructor registers "EOF" as the catalyst. mutate receives the matched node and a
 * MutatorContext, which supplies the request's DocumentInfo for localized prompt text and the
 * LinkStorage holding the collected links. New OPTION elements go before the FILLED node of the
 * enclosing VOICEXMLFORM, matching ELSEIF branches are appended to the IF that follows it, and the
 * link menu is appended to the VXML root.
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

public class EndOfFileMutator extends VoiceXMLMutator {
                               
   public static final String COPYRIGHT = " (C) Copyright Example Corp. 1999, 2000. All Rights Reserved. ";
   // triggering tag
   private static final String CATALYST = "EOF";
   
   public static final String HREF_ATTR_NAME = "HREF";
   
   /**
    * Base name of the resource bundle read for the LINKS_PROMPT, LINKS_TEXT, LINK_TEXT and
    * EXIT_PROMPT strings; when no bundle is returned, the English constants in this class are used
    * instead.
    */
   private static final String VOICE_TEXT_FILE = "com.ibm.transform.voice_text";

   
   private static final String MAIN_CONTENT_VALUE = "answer_one";   
   private static final String COND_VALUE_HEADLINES = "main == 'exit'";   
   private static final String EXIT_VALUE = "exit";
           
   
   public static final String FIELD_VAR_NAME   = "answer";   
   public static final String GRAMMAR_TEXT     = "yes {yes} | no {no}";  
   
    
   public static final String YES_CONDITIONAL        = FIELD_VAR_NAME + " == 'yes'";
   public static final String NO_CONDITIONAL         = FIELD_VAR_NAME + " == 'no'";
   public static final String GOTO_TEXT              = "#links";
   public static final String START_VALUE            = "#start";	
   public static final String MENU_ID            	 = "links";   
   public static final String LINKS_PROMPT_TEXT      = "The following is a list of links on this page.  " +
													   "To follow a link, please say the link name " +
													   "into the microphone.";   
   public static final String LINK_PROMPT_TEXT       =  "The following is a link on this page.  " +
													    "To follow a link, please say the link name " +
														"into the microphone."; 
   /**
    * These conditions test the menu variable answer_one against the values "links" and "exit" that
    * the inserted OPTION elements set.
    */
   private static final String COND_VALUE_LINKS      = MAIN_CONTENT_VALUE + " == 'links'";
   private static final String COND_VALUE_EXIT       = MAIN_CONTENT_VALUE + " == 'exit'";

   private static final String LINKS_PROMPT          = "Links";
   private static final String EXIT_PROMPT           = "Exit";
   
   private static TransProxyRASDirector ras
    = TransProxyRASDirector.instance();
    
   


    // Create a new mutator. Supply the catalyst string.
    public EndOfFileMutator(){
        setCatalystString(CATALYST);
    }
    
    /**
     * Returns the new links menu once it has been created, and null when navigation is off or
     * there are no links; theObj must be a MutatorContext, and theNode must lie inside a
     * VOICEXMLFORM because the FILLED lookup reads that ancestor's first child.
     */
    public Node mutate (Object theObj, Node theNode) {
       Node              result = null;
       Document          doc       = theNode.getOwnerDocument();
       Node              parent    = theNode.getParentNode();
       VoiceXMLMutator.linkState  state     = new VoiceXMLMutator.linkState();	                	      
       // create a vector of all links for later
       Vector         links  = new Vector();
       Vector         Dests  = new Vector();
       Vector         types  = new Vector();
       // FILLED is searched for first; the same vector is emptied later and reused to search for
       // IF.
       types.addElement("FILLED");
          
       MutatorContext mCxt       = (MutatorContext)theObj;
       DocumentInfo source = (DocumentInfo)mCxt.getRequestEvent().getRequestInfo();
        
       ResourceBundle resources = NlsText.getUserTextResourceBundle(source,VOICE_TEXT_FILE);
       
       VoiceXMLUtilities.getAncestorOfType(theNode,"VXML");
     
       try {
	   boolean				 doNavigate = VoiceXMLUtilities.shouldNavigate();
	   Node                  filled = DOMUtilities.findNodeOfTypes(VoiceXMLUtilities.getAncestorOfType(theNode,"VOICEXMLFORM").getFirstChild(), types);
	   // no navigation for an error response without the menu's FILLED node
	   if ((source.getResponseCode() != HttpURLConnection.HTTP_OK) && (filled == null)){
			doNavigate = false;
		}
	 
	 	if (doNavigate){
           // new GOTO node in front of this one that goes to #start
           Node gotostart = doc.createElement("GOTO");
		   ((Element)gotostart).setAttribute("next", START_VALUE);
           // Placed before theNode so the jump to #start comes ahead of the EOF content that is
           // moved up at the end.
           parent.insertBefore(gotostart, theNode);
		   LinkStorage	linkStorage = new LinkStorage(mCxt);
			// Replaces the empty vector with the stored links, laid out as destination, node,
			// destination, node.
			links = linkStorage.getLink();
			   // find the enclosing VOICEXMLFORM that leads to the content
			   Node mainform = VoiceXMLUtilities.getAncestorOfType(theNode,"VOICEXMLFORM");
			   Node firstch = mainform.getFirstChild();
			   // find the FILLED node the options are inserted before
			   Node choice = DOMUtilities.findNodeOfTypes(firstch, types);
			   // remove all elements in types
			   types.removeAllElements();
			   types.addElement("IF");
			   // The IF search starts at the FILLED node, so the new branches go into the IF that
			   // follows it.
			   Node  ifelse  = DOMUtilities.findNodeOfTypes(choice, types);
			   
			   if (links.size() > 0){
				   Node linksOption  =  doc.createElement("OPTION");
				   // add atribute to this well known variabl
				   ((Element)linksOption).setAttribute("value","links");
				   Text linksOptionText = null;
				   if (resources != null){
						linksOptionText = doc.createTextNode(resources.getString("LINKS_PROMPT"));
				   }  
				   else {
	           		linksOptionText = doc.createTextNode(LINKS_PROMPT);
				   }
				   linksOption.appendChild(linksOptionText);
				   // Inserted before FILLED; the exit option inserted later also goes before
				   // FILLED, so the spoken order is links and then exit.
				   firstch.insertBefore(linksOption,choice);

				   // add an ELSEIF that goes to the links menu
				   Node elseforlinks = VoiceXMLUtilities.createAppAndAddAttr("cond",COND_VALUE_LINKS,"ELSEIF",ifelse);
				   Node goto1 = VoiceXMLUtilities.createAppAndAddAttr("next",GOTO_TEXT,"GOTO",ifelse);
				   // create the links menu
				   Node form =  VoiceXMLUtilities.getAncestorOfType(theNode,"VXML");
				   Node firstChchild = form.getFirstChild();
				   // The menu id "links" is the target of the #links GOTO that was just appended
				   // to the IF.
				   Node newformforlink =  VoiceXMLUtilities.createAppAndAddAttr("id",MENU_ID,"VOICEXMLMENU",form);
				   result = newformforlink;
				   // add a prompt, a enumerate  and a choice for each link
				   Node prompt = VoiceXMLUtilities.createNodeAndAppend("PROMPT",newformforlink);
				   // add text for enumeration top
				   Text linkstext = null;
				   if (resources != null){
					String texttoinsert = null;
					// size counts both entries of each pair, so a size of 2 means one link and
					// selects the singular text, while 4 means two links and selects the plural
					// text.
					if (links.size() > 2){
						texttoinsert = resources.getString("LINKS_TEXT");
					}
					else{
						texttoinsert = resources.getString("LINK_TEXT");
					}
					if (texttoinsert != null){
						linkstext   = doc.createTextNode(texttoinsert);
					}
				   }
				   else{
				   		if (links.size() > 2){
						    linkstext   = doc.createTextNode(LINKS_PROMPT_TEXT);
				   		}
				   		else{
						    linkstext   = doc.createTextNode(LINK_PROMPT_TEXT);
				   		}
				   }

				   prompt.appendChild(linkstext);
				   VoiceXMLUtilities.createNodeAndAppend("ENUMERATE",prompt);
				   // the links vector holds pairs of destination and link node
				   for (int i = 0; i < links.size(); i++) {
					Node linkChoice  =  VoiceXMLUtilities.createAppAndAddAttr("next",(String)links.elementAt(i),"CHOICE",newformforlink);
					i = i + 1;
					linkChoice.appendChild((Node)links.elementAt(i));
				   }
			   }
			   // next node is other conditional to exit
			   Node exitOption = doc.createElement("OPTION");
			   // Added whether or not links exist, so every navigated page offers an exit.
			   firstch.insertBefore(exitOption,choice);
			   ((Element)exitOption).setAttribute("value","exit");
			   Text exitText;
			   if (resources != null){
					exitText   = doc.createTextNode(resources.getString("EXIT_PROMPT"));
			   }
			   else{
					exitText   = doc.createTextNode(EXIT_PROMPT);
			   }
			   exitOption.appendChild(exitText);
			   // Appended after the links ELSEIF, so a links answer is tested before exit, which
			   // ends the dialog through the EXIT element.
			   Node elseforeo = VoiceXMLUtilities.createAppAndAddAttr("cond",COND_VALUE_EXIT,"ELSEIF",ifelse);
			   VoiceXMLUtilities.createNodeAndAppend("EXIT", ifelse);
		}
           // append the previous text content
           moveChildrenInPlaceOf(theNode);
       }
       catch (DOMException e) {
            // The failure is logged and traced with a dump of the node; result keeps whatever was
            // assigned before the exception, which may already be the menu.
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().exception(512L, this, "mutate", e);
            ras.trcLog().text(512L, this, "mutate",
                                    "DOM error processing: " 
                                    + DOMUtilities.dumpNode(theNode)); 

       }
       
  return result;
	}
}
