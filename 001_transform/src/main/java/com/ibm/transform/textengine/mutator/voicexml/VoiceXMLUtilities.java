package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.transform.textengine.VoiceXMLTranscoder;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.persistent.Section;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VoiceXMLUtilities 
{
 static final String COPYRIGHT = " (C) Copyright Example Corp. 1999, 2000. All Rights Reserved. ";

 private static final String s_className = "com.ibm.transform.textengine.mutator.voicexml.VoiceXMLUtilities";

 private static final String SETUP_PROPERTIES = "plugins/ibm/VoiceXMLTranscoder";

 private static final String blockString = "blk";
 private static final String attrVal = "true";

 private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  /**
  * Walks up the ancestor list looking for a particular named node and 
  * then returns it.  If it's not found, null is returned. 
  * 
  * @param startNode the node whose ancestors are searched
  * @param name the node name to look for
  * @return the nearest ancestor with the given name, or null.
  */
  public static Node getAncestorOfType(Node startNode, String name) 
  {
     Node retVal = null;

     // Starts at the parent, so startNode itself never matches. Names compare case-insensitively.
     Node ancestor = startNode.getParentNode();

     while (retVal == null && ancestor != null)
     {
        if (ancestor.getNodeName().equalsIgnoreCase(name)) 
       retVal = ancestor;
        else
           ancestor = ancestor.getParentNode();
     }

     return retVal;
  }

 /**
  * The basic idea is to move all of the contents of the link node
  * into a newly created block node.  This is done by creating a new
  * BLOCK node and moving all of the childen and following siblings
  * under it, and then placing that Block node off the FORM node.
  * The original node is then removed. 
  * 
  * @param node A node that represents a block element that will be 
  * moved out from under the node by default.
  * @return the first child of the new block, or null on a DOM error.
  */
 public static Node moveNewBlockToChildofForm(Node node) {
    Node returnNode = null;
    try {

       // node must have a parent and a VOICEXMLFORM ancestor.
       Node form = getAncestorOfType(node, "VOICEXMLFORM");
       Node parent = node.getParentNode();

       Node newNode = node.getOwnerDocument().createElement("BLOCK");
       DOMUtilities.moveChildren(node, newNode);

       ((Element)newNode).setAttribute("cond", "true");

       Node child = node.getNextSibling();
       Node sibling;
       while (child != null) {
          // The next sibling is read before removeChild detaches the child from the sibling chain.
          sibling = child.getNextSibling();
          parent.removeChild(child);
          newNode.appendChild(child);
          child = sibling;
       }

       // The BLOCK goes last under the form, so its previous sibling is the form's former last
       // child. The name is computed after this append, with the new BLOCK already in the tree.
       form.appendChild(newNode);
       parent.removeChild(node);

       // need this later
       String name = getNodeName(form, "BLOCK", blockString);
       ((Element)newNode).setAttribute("name", name);

       /*
       If the block before the new one has no GOTO,
       add one that points to the new block.
        */

       Node lastNode = newNode.getPreviousSibling();

       // Only direct GOTO children of the previous BLOCK count. Without one, a GOTO to the new
       // block's name is added.
       if (lastNode != null && lastNode.getNodeName().equalsIgnoreCase("BLOCK")) 
       {
          boolean foundGoto = false;
          Node anode = lastNode.getFirstChild();
          while (anode != null) 
          {
             if (anode.getNodeName().equalsIgnoreCase("GOTO")) 
             {
                foundGoto = true;
             }
             anode = anode.getNextSibling();
          }

         if (!foundGoto) 
         {
            // need to append a goto to the last Node
            createAppAndAddAttr("nextitem", name, "GOTO", lastNode);
         }
       } 
       // Null when node had no children and no following siblings.
       returnNode = newNode.getFirstChild();
    }
    catch (DOMException e) {
      ras.msgLog().exception(4L, s_className, "mutate", e);
      ras.trcLog().exception(512L, s_className, "mutate",
        e);
      ras.trcLog().text(512L, s_className, "mutate",
        "DOM error processing: " + com.ibm.transform.textengine.mutator.DOMUtilities.dumpNode(node));
    }
    return returnNode;
 }


 /**
  * Replaces every child whose name is not listed by that child's own children.
  * 
  * @param startNode The node whose children are scrubbed
  * @param childNames the names of the children to keep
  */
 public static void scrubNodeChildren(Node startNode, Vector childNames) {

    Node nextNode = null;

    // move through all of the children....
    for (Node child = startNode.getFirstChild(); child != null; child = nextNode) {
       // The next sibling is saved before the child is replaced and used whenever
       // moveChildrenInPlaceOf returns null.
       nextNode = child.getNextSibling();
       Node sibling = nextNode;
       if (!isStringInVector(child.getNodeName(), childNames)) {
          nextNode = DOMUtilities.moveChildrenInPlaceOf(child);
          if (nextNode == null)
             nextNode = sibling;
       }
    }
 }

 /**
  * Case-insensitive. Every element must be a String, and an empty vector gives false.
  */
 public static boolean isStringInVector(String checkee, Vector possibles) 
 {
    Enumeration elements = possibles.elements();
    while (elements.hasMoreElements()) 
    {
       String compare = (String)elements.nextElement();
       if (checkee.equalsIgnoreCase(compare))
          return true;
    }
    return false;
 }

 public static boolean shouldNavigate() 
 {
   // new Boolean(String) is true only for "true" in any case, so a missing value reads as false.
   // Properties are read again on every call.
   Section properties = TextEngineCommon.getInstance(VoiceXMLTranscoder.getMySystemContext()).getProperties(SETUP_PROPERTIES);

   return (new Boolean(properties.getValue("Navigation"))).booleanValue();
 }

 public static boolean shouldDebug() 
 {
   Section properties = TextEngineCommon.getInstance(VoiceXMLTranscoder.getMySystemContext()).getProperties(SETUP_PROPERTIES);

   return (new Boolean(properties.getValue("Debug"))).booleanValue();
 }

 public static boolean shouldUTFEncode() 
 {
   Section properties = TextEngineCommon.getInstance(VoiceXMLTranscoder.getMySystemContext()).getProperties(SETUP_PROPERTIES);

   return (new Boolean(properties.getValue("UTF"))).booleanValue();
 }

 public static Node createNodeAndAppend(String name, Node parent) {
    // parent must belong to a document. A Document node itself has a null owner document.
    Document doc = parent.getOwnerDocument();
    Node newNode = doc.createElement(name);
    parent.appendChild(newNode);
    return newNode;
 }

 public static Node createAppAndAddAttr(String attName, String attVal, String newName, Node parent) {
    Node newNode = createNodeAndAppend(newName, parent);
    ((Element)newNode).setAttribute(attName, attVal);
    return newNode;
 }

 public static void appendGoto(Node form, String nodeName) {
  // Checks the sibling before form, not form itself.
  Node lastNode = form.getPreviousSibling();
  if (lastNode != null && (lastNode.getNodeName().equalsIgnoreCase("BLOCK") ||
     lastNode.getNodeName().equalsIgnoreCase("FIELD"))) 
  {
     boolean foundGoto = false;
     boolean foundFilled = false;
     Node anode = lastNode.getFirstChild();
     Node filledNode = null;
     // For a FIELD, a GOTO inside any FILLED child also counts. filledNode keeps the last FILLED
     // seen.
     while (anode != null)
     {
      if (anode.getNodeName().equalsIgnoreCase("GOTO")) 
        foundGoto = true;
      if (lastNode.getNodeName().equalsIgnoreCase("FIELD"))
      {
       if (anode.getNodeName().equalsIgnoreCase("FILLED"))
       {
         foundFilled = true;
         filledNode = anode;
         Node filledChild = anode.getFirstChild();
         while (filledChild != null)
         {
           if (filledChild.getNodeName().equalsIgnoreCase("GOTO"))
           foundGoto = true;
           filledChild = filledChild.getNextSibling();
         }
       }
      }
      anode = anode.getNextSibling();
     }

     if (!foundGoto && lastNode.getNodeName().equalsIgnoreCase("BLOCK")) 
     {
       createAppAndAddAttr("nextitem", nodeName, "GOTO", lastNode);
     }
     else if (lastNode.getNodeName().equalsIgnoreCase("FIELD"))
     {
        // The GOTO goes into the existing FILLED. With no FILLED, a new FILLED holding the GOTO is
        // created.
        if (foundFilled && !foundGoto)
        {
         createAppAndAddAttr("nextitem", nodeName, "GOTO", filledNode);
        }
        else if (!foundFilled)
        {
         Node newFilled = createNodeAndAppend("FILLED",lastNode);
         createAppAndAddAttr("nextitem", nodeName, "GOTO", newFilled);
        }
     }
  }
 }

  /**
   * Strips characters that are neither letters, digits nor spaces.  Where
   * such a character has a preceding character, that one is dropped too.
   * 
   * @param text the string whose occurrences to remove.
   * @return the stripped string, or null if text is null.
   */
  public static String replaceNonAlphaNumeric(String text)
  {
    if (text == null)
    { 
      return null;
    }
    
    int len = text.length();
    // Each matched symbol is removed together with the character before it. Examples: "ab-cd"
    // becomes "acd", "-ab" becomes "ab", "ab-" becomes "a".
    for (int i = 0; i < len; i++)
    {
      if (!Character.isLetterOrDigit(text.charAt(i)) && text.charAt(i) != ' ')
      {
        if (i - 1 >= 0 && i + 1 < len)
        {
          text = text.substring(0,i - 1) + text.substring(i + 1);
          // Two characters were removed, so i is stepped back two to offset them and the loop's i++.
          i -= 2;
        }
        else if (i - 1 < 0 && i + 1 >= len)
        {
          // A one-character string is returned unchanged.
          break;
        }
        else if (i - 1 >= 0 && i + 1 >= len)
        {
          text = text.substring(0,i - 1);
        }
        else if (i - 1 < 0 && i + 1 < len)
        {
          text = text.substring(i + 1);
          i--;
        }
        len = text.length();
      }
    }
                
    return text;
  }


 public static int getNodeCount(Node wrkNode, String checkNodeName) 
 {
    int nodeCount = 0;
    Vector nodeVector = new Vector();

    nodeVector.addElement(checkNodeName);
    Node workNode = DOMUtilities.findNodeOfTypes(wrkNode, nodeVector);
    while (workNode != null) 
    {
       workNode = DOMUtilities.findNextNodeOfTypes(workNode, workNode.getParentNode(), nodeVector);
       nodeCount++;
    }
    // The result is one more than the number of loop iterations. It is 1 when findNodeOfTypes
    // finds nothing and 3 after two iterations.
    nodeCount++;
    return nodeCount;
 }

 public static String getNodeName(Node wrkNode, String checkNodeName, String baseName) {

    String nodeName = baseName;
    int nodeCount = getNodeCount(wrkNode, checkNodeName);
    // Example: baseName "blk" with a count of 3 gives "blk3".
    nodeName += nodeCount;
    return nodeName;
 }



}
