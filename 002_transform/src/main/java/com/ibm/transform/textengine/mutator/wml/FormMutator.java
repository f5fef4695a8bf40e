/*
 * Converts one HTML FORM subtree in a DOM into WML markup. mutate resolves the form's action URL
 * and builds a DO element of type accept that holds a GO element. It then walks the form's INPUT
 * and SELECT controls in document order. Each control becomes a WML INPUT or SELECT in place, plus
 * a POSTFIELD under GO that names the HTML field and refers to the WML variable. Radio and
 * checkbox groups are folded into a single SELECT by processRadioOrCheckboxNodes, and SELECTs are
 * rebuilt by processSelectNode. Finally the FORM's children are moved up in its place and the DO
 * is inserted after the last generated control.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.Logger;
import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.Href;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A WML mutator whose catalyst tag is FORM. mutate receives one FORM node and returns the node at
 * which processing should continue.
 */
public class FormMutator extends WMLMutator
{
  /////////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  /////////////////////////////////////////////////////////////////////////////

  public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

  /////// ELEMENT TAG NAMES
  private static final String FORM_ELEMENT_TAG_NAME = "FORM";
  /**
   * Passed to setCatalystString in the constructor, so FORM elements are the nodes handed to
   * mutate.
   */
  private static final String CATALYST = FORM_ELEMENT_TAG_NAME;
  public static final String DO_ELEMENT_TAG_NAME = "DO";
  public static final String GO_ELEMENT_TAG_NAME = "GO";
  public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";
  public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";
  public static final String SELECT_ELEMENT_TAG_NAME = "SELECT";
  public static final String POSTFIELD_ELEMENT_TAG_NAME = "POSTFIELD";
  public static final String TD_ELEMENT_TAG_NAME = "TD";

  /////// ATTRIBUTE NAMES
  public static final String ACTION_ATTR_NAME = "ACTION";
  public static final String METHOD_ATTR_NAME = "METHOD";
  /**
   * Used as an attribute name on the generated GO element, which is always given the value
   * ISO-8859-1.
   */
  public static final String CHARSET_ATTR_NAME = "ACCEPT-CHARSET";
  public static final String NAME_ATTR_NAME = "NAME";
  public static final String TYPE_ATTR_NAME = "TYPE";
  public static final String VALUE_ATTR_NAME = "VALUE";
  public static final String TITLE_ATTR_NAME = "TITLE";
  public static final String LABEL_ATTR_NAME = "LABEL";
  public static final String HREF_ATTR_NAME = "HREF";
  public static final String MULTIPLE_ATTR_NAME = "MULTIPLE";

  /////// INPUT ATTRIBUTE VALUES
  public static final String CHECKBOX_ATTR_VALUE = "checkbox";
  public static final String RADIO_ATTR_VALUE = "radio";

  // Tracing and error logging
  private static final String TEXT_ENGINE_PACKAGE = "com.ibm.transform.textengine" ;
  /**
   * One shared director for the class. It supplies the message and trace logs used by every
   * instance.
   */
  private static TransProxyRASDirector ras = TransProxyRASDirector.instance() ;
  /**
   * May be null; both isTracing overloads return false in that case.
   */
  private static TraceLogger tracer = ras.getTraceLogger();

  /////////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  /////////////////////////////////////////////////////////////////////////////
  
  static class InputAndPostfield
  {
    /**
     * Out-parameter holder that processRadioOrCheckboxNodes fills with the generated SELECT and
     * its POSTFIELD. Both stay null when the group yields no option.
     */
    public Element m_inputElement;
    public Element m_postfieldElement;
    
    public InputAndPostfield()
    {
      m_inputElement = null;
      m_postfieldElement = null;
    }
    
    public InputAndPostfield(Element inputElement, Element postfieldElement)
    {
      m_inputElement = inputElement;
      m_postfieldElement = postfieldElement;
    }
  }

  /**
   * Pairs an HTML field name with the WML variable name derived from it. The original name is
   * posted as the POSTFIELD NAME, and the generated one names the WML control and the variable.
   * Example: "2nd-field" becomes "2nd_field", then "wtp__2nd_field" because it does not start with
   * a letter. A null name fails at replace.
   */
  static class AttrName
  {
    public String m_originalName;
    public String m_generatedName;
    
    public AttrName(String originalName)
    {
      m_originalName = originalName;
      // Hyphens become underscores; all other characters are kept as they are.
      m_generatedName = originalName.replace('-', '_');
      
      // The length test keeps charAt from failing on an empty name, which stays empty.
      if ( (m_generatedName.length() > 0) &&
           !Character.isLetter(m_generatedName.charAt(0)) )
      {
        m_generatedName = "wtp__" + m_generatedName;
      }
    }
  }
  
    /////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    /////////////////////////////////////////////////////////////////////////////
    
  public FormMutator()
    {
      // Registers FORM as the tag whose elements this mutator converts.
      super.setCatalystString(CATALYST);
    }
    
    //***************************************************************************
    // FUNCTION: public Node mutate(Object context, Node catalyst)
    //***************************************************************************
    public Node mutate(Object currentContext, Node catalyst)
    {
      // Result of mutate: the FORM's first child, taken just before the children are moved up; or
      // the value of moveChildrenInPlaceOf when no action could be built. It stays null if a
      // DOMException is caught first.
      Node result = null;
      
      // DOM errors are logged and leave the partly converted tree as it is; any other exception is
      // rethrown.
      try
      {
        Node parent = catalyst.getParentNode();
        // The catalyst is assumed to be an Element, because only FORM elements are delivered here.
        Element formNode = (Element)catalyst; // Don't check type to avoid
        // exception, which shouldn't
        // occur

        String actionURI = formNode.getAttribute(ACTION_ATTR_NAME);
        // getAttribute gives an empty string for a missing attribute, so a form without METHOD
        // falls to the get branch.
        String methodName = formNode.getAttribute(METHOD_ATTR_NAME);

        // Only POST, in any case, maps to post; for example "Post" gives post, while "put" or an
        // empty value gives get.
        if ( (methodName != null) && methodName.equalsIgnoreCase("POST") )
        {
          methodName = "post";
        }
        else
        {
          methodName = "get";
        }

        // Get the request event; it supplies the URL when the form
        // has no ACTION
        MutatorContext context = (MutatorContext)currentContext;
        // The request event is needed twice: to supply a URL when ACTION is blank, and to resolve
        // the action into an absolute Href.
        RequestEvent re = context.getRequestEvent();

        // If there is no ACTION, then we need to compute what is.
        // We'll just use the currently requested document
        if ( actionURI.trim().length() == 0 )
        {
          // An ACTION of only whitespace counts as missing, and the form submits back to the URL
          // of the current request.
          DocumentInfo info = (DocumentInfo)re.getRequestInfo();
          HttpRequest requestHdr = new HttpRequest(info.getRequestHeader());
          actionURI = requestHdr.getUrl(); // Just use the current request
          // url
        }

        // Resolve the ACTION and escape $ signs, which WML treats as
        // variable references
        actionURI = DOMUtilities.replaceText("$", "$$", (new Href(actionURI, re)).getValue());

        // Filled with INPUT and SELECT only once an action URI exists; the search helpers use it
        // to locate controls.
        Vector controlTypes = new Vector();
        String controlName; // Tag name of the control being converted

        // Various flags while processing form subtree
        boolean foundAction = false;
        // Set by the first SUBMIT or IMAGE input with a non-empty VALUE. Inputs of those types
        // that come after it are discarded.
        boolean foundSubmit = false;
        // Only decides whether to trace the failure when no action could be generated.
        boolean foundControl = false;
        // Non-null whenever an action URI exists; the end of mutate inserts it into the tree.
        Element firstDoElement = null;
        // Most recent generated control. The DO element is placed right after it so the accept
        // action follows the fields.
        Node lastAddedNode = null;

        // Don't bother generating an action if there is no URI for it
        if ( (actionURI != null) && (actionURI.length() > 0) )
        {
          int actionSequence = 0;
          Element doElement;

          // New elements must come from the form's own document so they can be inserted next to
          // it.
          Document document = catalyst.getOwnerDocument();
          doElement = document.createElement(DO_ELEMENT_TAG_NAME);
          // The DO name comes from generateUniqueName using this request's context.
          doElement.setAttribute(NAME_ATTR_NAME,
                                 generateUniqueName(context)); // Should
                                                               // always
                                                               // be unique
                                                               // in subtree
          doElement.setAttribute(TYPE_ATTR_NAME, "accept");

          // GO carries the resolved URL, the normalised method and a fixed accept-charset.
          // POSTFIELDs are appended to it as controls are converted.
          Element goElement = document.createElement(GO_ELEMENT_TAG_NAME);
          goElement.setAttribute(HREF_ATTR_NAME, actionURI);
          goElement.setAttribute(METHOD_ATTR_NAME, methodName);
          goElement.setAttribute(CHARSET_ATTR_NAME, "ISO-8859-1");

          // Build up tree
          doElement.appendChild(goElement);
          // Remembered so the DO can be inserted once the walk has finished.
          firstDoElement = doElement;
          lastAddedNode = null;

          Node pushbackNode = null;

          // Now let's look for interior nodes of interest to us
          controlTypes.addElement(INPUT_ELEMENT_TAG_NAME);
          controlTypes.addElement(SELECT_ELEMENT_TAG_NAME);

          // Start at the first INPUT or SELECT found from the form; null means the form has no
          // controls and the loop is skipped.
          Node nextControl = findNodeOfTypes(catalyst, controlTypes);
          while (nextControl != null)
          {
            // Captured before the control is removed. It later serves as the insertion point, so a
            // converted INPUT takes the original's place; a null reference appends at the end of
            // the parent.
            Node saveNextControl = nextControl.getNextSibling();
            foundControl = true;
            // The next control is located before the current one is removed or replaced, because
            // afterwards its position could no longer be found from it.
            Node nextControlUncle =
              DOMUtilities.findNextNodeOfTypes(nextControl, catalyst, controlTypes);

            // Do we need to pull up the formatting parent, if there is one
            Node controlParent = nextControl.getParentNode();
            // Controls wrapped in formatting elements are lifted out. For example
            // <FONT><INPUT></FONT> becomes <INPUT> in FONT's place, and the parent is read again
            // because it has changed.
            String controlParentName = controlParent.getNodeName();
            if (  !controlParentName.equalsIgnoreCase( "P")  &&
                  !controlParentName.equalsIgnoreCase( FORM_ELEMENT_TAG_NAME )   &&
                  !controlParentName.equalsIgnoreCase( "TD" )    )
            {
              moveChildrenInPlaceOf(controlParent);
              controlParent = nextControl.getParentNode();
            }

            // A failure on one control is printed and ends the walk. Controls converted so far
            // stay in the tree.
            try
            {
              Element iPostfield = null; // Postfield element to add to
              // go element
              controlName = nextControl.getNodeName();

              /////////////////////////////////////////////////////////
              // SELECT processing
              /////////////////////////////////////////////////////////
              if (controlName.equalsIgnoreCase(SELECT_ELEMENT_TAG_NAME))
              {
                // Next check if we have any events occurring on this
                // select - if so then we want to ignore it
                if (!DOMUtilities.hasHtmlIntrinsicEventAttribute(nextControl))
                {
                  
                  Element select = (Element)nextControl;
                  // A VALUE on the SELECT itself becomes the DO's LABEL. This overwrites any label
                  // set by an earlier control.
                  String selectLabel = select.getAttribute(VALUE_ATTR_NAME);

                  // Null when no OPTION starts with a text child. The SELECT is then dropped
                  // without creating a POSTFIELD.
                  Node selectNode = processSelectNode(nextControl);
                  if (selectNode != null)
                  {
                    // Note we may get a null return if we don't have any OPTION children
                    // that have a text child.
                    if ( (selectLabel != null) && (selectLabel.length() > 0) )
                    {
                      doElement.setAttribute(LABEL_ATTR_NAME, selectLabel);
                    }
                    
                    String selectName = select.getAttribute(NAME_ATTR_NAME);
                    // The POSTFIELD posts the HTML name and reads the value from the WML variable
                    // of the generated SELECT.
                    Element selectPostfield =
                        generatePostfield(new AttrName(selectName),
                        nextControl.getOwnerDocument());
                    goElement.appendChild(selectPostfield);
    
                    // Insert input field
                    controlParent.insertBefore(selectNode, nextControl.getNextSibling());
                    // The new SELECT sits right after the old one, which is removed below; the DO
                    // will follow it.
                    lastAddedNode = selectNode;
                    // Setting foundAction is what keeps the DO element; without it the form is
                    // simply unwrapped.
                    foundAction = true;
                  }
                }
                else
                {
                  // SELECTs carrying HTML event handlers are dropped, and a trace entry records
                  // which one.
                  if(this.isTracing(1024L)) {
                    Logger log = ras.trcLog();
                    log.text(1024L, this, "mutate",
                      "Removed following SELECT because of intrinsic event "+
                      DOMUtilities.dumpNode(nextControl));
                  }
                }
                // The original SELECT is removed whether or not it was converted.
                controlParent.removeChild(nextControl);
              } // SELECT

              /////////////////////////////////////////////////////////
              // INPUT processing
              /////////////////////////////////////////////////////////
              else if (nextControl.getNodeName().equalsIgnoreCase(INPUT_ELEMENT_TAG_NAME))
              {
                Element inputNode = (Element)nextControl;
                Element iInput = null; // Input element to add to go
                // element
                Element oldInput = null; // Input element to convert

                // TYPE is normalised: an empty value becomes text, and any value starting with
                // "text" in any case (for example "Text") becomes text. Other values keep their
                // case and are compared case-insensitively below.
                String inputType = inputNode.getAttribute(TYPE_ATTR_NAME);
                if ( (inputType == null) || (inputType.length() == 0) )
                {
                  inputType = "text"; // This is the default type;
                }
                else if (inputType.toLowerCase().startsWith("text"))
                {
                  inputType = "text"; // Look only for beginning of
                  // type, with
                  // no whitespace
                }

                String nameValue = inputNode.getAttribute(NAME_ATTR_NAME);
                // Built before the name check, so it also exists for unnamed SUBMIT and IMAGE
                // inputs; an empty name stays empty.
                AttrName inputAttrName = new AttrName(nameValue);

                // Skip if nameValue is empty (since this element won't appear),
                // but don't do this for specific types
                if ( (nameValue != null) && (nameValue.trim().length() > 0) ||
                     inputType.equalsIgnoreCase("submit") ||
                     inputType.equalsIgnoreCase("image") )
                {
                  // The first SUBMIT with a non-empty VALUE supplies the DO's LABEL. If it also
                  // has a NAME, it posts name=VALUE as a fixed POSTFIELD. A SUBMIT with an empty
                  // VALUE leaves foundSubmit false, so a later one can still supply the label.
                  if (inputType.equalsIgnoreCase("submit"))
                  {
                    // Look for VALUE attr, as it should end up as the 
                    // LABEL attr
                    if (!foundSubmit)
                    {
                      String label = inputNode.getAttribute(
                                                VALUE_ATTR_NAME);
                      // A missing VALUE reads as empty and is skipped.
                      if ( label.length() > 0 )
                      {
                        doElement.setAttribute(LABEL_ATTR_NAME, label);
                        
                        String name = inputNode.getAttribute( NAME_ATTR_NAME );
                        if ((name.trim().length() > 0))
                        iPostfield = generatePostfield(inputAttrName.m_originalName,
                              label, catalyst.getOwnerDocument());
                        // Every later SUBMIT or IMAGE input goes to the else branch and is
                        // discarded.
                        foundSubmit = true;
                      }
                    }
                    else
                    {
                      // We only want to do this once - toss others
                      controlParent.insertBefore(generateCommentForDiscardedNode(nextControl), nextControl);
                      // Extra buttons are replaced by a comment node placed where they stood, and
                      // the trace entry is written without an isTracing check.
                      Logger log = ras.trcLog();
                      log.text(1024L, this, "mutate",
                        "Only able to process one INPUT TYPE=SUBMIT or TYPE=IMAGE, following INPUT element ignored: "+
                        DOMUtilities.dumpNode(nextControl));
                    }
                    // The button is removed in every case; a WML card has no button, only the DO
                    // action.
                    controlParent.removeChild(nextControl);
                  }

                  else if (inputType.equalsIgnoreCase("image"))
                  {
                    // Handled exactly like SUBMIT, and it shares the same foundSubmit flag, so
                    // only one SUBMIT or IMAGE input counts per form.
                    if (!foundSubmit)
                    {
                      String label =
                        inputNode.getAttribute( VALUE_ATTR_NAME );
                      if ( label.length() > 0 )
                      {
                        doElement.setAttribute( LABEL_ATTR_NAME, label);
                        String name = inputNode.getAttribute( NAME_ATTR_NAME );
                        if ((name.trim().length() > 0))
                          iPostfield = generatePostfield(inputAttrName.m_originalName,
                            label, catalyst.getOwnerDocument());
                        foundSubmit = true;
                      }
                    }
                    else
                    {
                      // We only want to do this once - toss others
                      controlParent.insertBefore(generateCommentForDiscardedNode(nextControl), nextControl);
                      Logger log = ras.trcLog();
                      log.text(1024L, this, "mutate",
                        "Only able to process one INPUT TYPE=SUBMIT or TYPE=IMAGE, following INPUT element ignored: "+
                        DOMUtilities.dumpNode(nextControl));
                    }

                    // The IMAGE input is always removed; only its label and its optional fixed
                    // POSTFIELD survive.
                    controlParent.removeChild(nextControl);
                  }

                  else if (inputType.equalsIgnoreCase("hidden"))
                  {
                    // Get defined value attribute
                    if (inputNode.getAttributeNode(VALUE_ATTR_NAME) != null)
                    {
                      // Posted as a literal name=value pair. The test above is for the attribute's
                      // presence, so an explicit VALUE="" is still posted as empty, while a
                      // missing VALUE posts nothing.
                      String value = inputNode.getAttribute(VALUE_ATTR_NAME);
                      iPostfield = generatePostfield(inputAttrName.m_originalName,
                                               value, catalyst.getOwnerDocument());
                    }
                    // The hidden input is removed whether or not a POSTFIELD was created, since
                    // WML has no hidden field.
                    controlParent.removeChild(nextControl);
                  }
                  else if (inputType.equalsIgnoreCase("password") ||
                           inputType.equalsIgnoreCase("text"))
                  {
                    // We just need to convert this in place.
                    iInput = generateInput(inputAttrName, inputType.toLowerCase(),
                                           catalyst.getOwnerDocument());

                    // Give it a value if one is specified
                    String value = inputNode.getAttribute(VALUE_ATTR_NAME);
                    // An empty VALUE is not copied, so the WML input starts with no value
                    // attribute.
                    if (value.length() > 0)
                      iInput.setAttribute(VALUE_ATTR_NAME, value);
                    // The POSTFIELD value is the variable reference built from the generated name,
                    // so the user's entry is posted under the original name.
                    iPostfield = generatePostfield(inputAttrName,
                                                   catalyst.getOwnerDocument());

                    // Get SIZE and MAXLENGTH info to give to iInput
                    String sSize = inputNode.getAttribute("SIZE").trim();
                    // SIZE is copied only when it parses as a positive integer. For example " 15 "
                    // gives 15, while "0" or "abc" is silently dropped.
                    if (sSize.length() > 0)
                    {
                      try
                      {
                        // Parsing and printing normalises the number: "015" becomes "15".
                        int iSize = Integer.parseInt(sSize); // Do
                        // conversion
                        if (iSize > 0)
                          iInput.setAttribute("SIZE", Integer.toString(
                                                iSize)); // Change as
                        // necessary
                      }
                      catch (Exception ignore)
                      {
                      }
                    }

                    String sMaxLength =
                      inputNode.getAttribute( "MAXLENGTH").trim();
                    // MAXLENGTH follows the same rule as SIZE: trimmed, copied only if it is a
                    // positive integer, and ignored otherwise.
                    if (sMaxLength.length() > 0)
                    {
                      try
                      {
                        int iMaxLength =
                          Integer.parseInt(sMaxLength); /* do conversion */
                        if (iMaxLength > 0)
                          iInput.setAttribute("MAXLENGTH",
                                              Integer.toString(iMaxLength)); // change
                        // as necessary
                      }
                      catch (Exception ignore)
                      {
                      }
                    }
				
                    // Remove the node
                    controlParent.removeChild( nextControl );
                  }
                  else if( inputType.equalsIgnoreCase( RADIO_ATTR_VALUE ) ||
                           inputType.equalsIgnoreCase( CHECKBOX_ATTR_VALUE ) )
                  {
                    // Empty holder that processRadioOrCheckboxNodes fills, because it must also
                    // return where the walk resumes.
                    InputAndPostfield groupResult = new InputAndPostfield();
                    // The group call consumes every INPUT of the group, so the walk resumes at the
                    // node it returns instead of the uncle found earlier.
                    nextControlUncle = processRadioOrCheckboxNodes(inputNode,
                                                                inputAttrName,
                                                                controlTypes,
                                                                groupResult);
                    if (nextControlUncle != null)
                    {
                      // Insert the generated select where the group ended
                      saveNextControl = nextControlUncle;
                      controlParent = saveNextControl.getParentNode();
                    }
                    else
                    {
                      // Nothing follows the group: append to the form
                      saveNextControl = null;
                      // When the group ran to the end of the form, a null reference makes
                      // insertBefore append the SELECT to the form.
                      controlParent = catalyst;
                    }
                    // Both fields stay null when no option was built. Then iPostfield is null and
                    // nothing is added.
                    iInput = groupResult.m_inputElement;
                    iPostfield = groupResult.m_postfieldElement;
                  }
                  else
                  {
                    // Other types, such as reset, file or button, are replaced by a comment and
                    // logged without an isTracing check.
                    Node inputNodeCommentHolder = generateCommentForDiscardedNode(nextControl);
                    controlParent.insertBefore(inputNodeCommentHolder,nextControl);
                    Logger log = ras.trcLog();
                    log.text(1024L, this, "mutate",
                      "Unable toprocess on INPUT TYPE=\""+inputType.toUpperCase()+
                      "\", following INPUT element ignored: "+
                      DOMUtilities.dumpNode(nextControl));
                    controlParent.removeChild(nextControl);
                  }
                }
                else
                {
                // Toss if no name attribute and not of type submit or image
                  if(this.isTracing(1024L)) {
                    // An input with no usable NAME could not be posted, so it is dropped with only
                    // a trace entry.
                    Logger log = ras.trcLog();
                    log.text(1024L, this, "mutate",
                      "Removed following INPUT because no NAME attribute "+
                      DOMUtilities.dumpNode(nextControl));
                  }
                  controlParent.removeChild( nextControl );
                }

                // A control counts as converted only when it produced a POSTFIELD. A SUBMIT
                // without a NAME sets a label but does not by itself make the form keep its DO.
                if (iPostfield != null)
                {
                  goElement.appendChild(iPostfield);

                  // Add new input item if necessary
                  if (iInput != null)
                  {
                  // Add the converted item to the document
                    String name = iInput.getAttribute( NAME_ATTR_NAME );
                    // Inserted before the saved sibling, so the new control takes the old one's
                    // place; a null sibling appends it.
                    controlParent.insertBefore(iInput, saveNextControl);
                    // Each added control moves the DO insertion point further down.
                    lastAddedNode = iInput;
                    Node lastAddedNodeSibling = lastAddedNode.getNextSibling();                  
                  }

                  foundAction = true;
                } // if (iPostfield != null)
              } // else if (nextControl.getNodeName().equalsIgnoreCase(
              // INPUT_ELEMENT_TAG_NAME))

            } // try
            catch (Exception e)
            {
              // Setting the uncle to null ends the loop, so the remaining controls are left
              // unconverted.
              e.printStackTrace();
              // Stop processing controls after an error
              nextControlUncle = null;
            }

            // Advance to next input item
            if (nextControlUncle != null)
            {
              // Searches at or under each following sibling of the uncle until a control turns up
              // or the siblings run out. Running out ends the walk.
              nextControl = null;
              while (nextControlUncle != null && nextControl == null)
              {
                nextControl = findNodeOfTypes(nextControlUncle, controlTypes);
                if (nextControl == null)
                  nextControlUncle = nextControlUncle.getNextSibling();
              }
            }
            else
              nextControl = null;

            // There are now (potentially more) input items to handle

          } // while (nextControl != null)
        } // if ( (actionURI != null) && (actionURI.length() > 0) )
        else
        {
          Node fChild = null;
          fChild = catalyst.getFirstChild();
        }

        // With no converted control the DO is discarded, and the FORM is replaced by its own
        // children.
        if (foundAction == false)
        {
          // No action could be generated: just unwrap the form's children
          if( foundControl && this.isTracing(1024L))
          {
            // Traced only when the form had controls, since a form without any needs no message.
            Logger log = ras.trcLog();
            log.text(1024L, this, "mutate",
              "Unable to determine how to generate any actions for FORM node:\n" +
              DOMUtilities.dumpSubtree(catalyst));
          }
          // The value returned by moveChildrenInPlaceOf becomes the node processing continues
          // from.
          result = moveChildrenInPlaceOf(catalyst);
        }
        else
        {
          // Always set here, because foundAction is only set inside the branch that creates the
          // DO.
          if (firstDoElement != null)
          {
            if (lastAddedNode != null)
            {
              // We just need to insert after lastAddedNode
              Node colocatedSubtreeRoot =
                lastAddedNode.getParentNode();
              // Placed directly after the last generated control, in that control's current
              // parent.
              colocatedSubtreeRoot.insertBefore(firstDoElement,
                                                lastAddedNode.getNextSibling());
            }
            else
            {
              // We just need to insert after formNode
              parent.insertBefore(firstDoElement,
                                  catalyst.getNextSibling());
            }
          }

          // Read before the unwrap, because moving the children empties the FORM; null for an
          // empty form. The DO inserted after the FORM ends up after the moved children.
          result = catalyst.getFirstChild(); // Continue with the form's
          // first child once the form
          // has been unwrapped
          moveChildrenInPlaceOf(catalyst);
        }
      }
      catch (DOMException e)
      {
        // Logged at level 4 on the message log and at level 512 on the trace log, together with a
        // dump of the form. The result keeps any value set before the failure.
        Logger logger = ras.msgLog(); // message
        logger.exception(4L,this,"mutate",e);
        logger = ras.trcLog();
        logger.exception(512L,this, "mutate",e);
        logger.text(512L,this,"mutate","DOM error processing: "+DOMUtilities.dumpNode(catalyst));    
      }
      catch(Exception e)
      {
        // Exceptions other than DOMException are passed on to the caller.
        throw e;
      }
      return result;
    }

    /////////////////////////////////////////////////////////////////////////////
    // SUPPORT FUNCTIONS
    /////////////////////////////////////////////////////////////////////////////

    Node processRadioOrCheckboxNodes( Element inputElement, AttrName inputAttrName, 
                                      Vector controlTypes, InputAndPostfield result )
    {
      // Walks forward from the first INPUT of a radio or checkbox group. Each later INPUT with the
      // same raw TYPE and NAME (case-sensitive equals) becomes one OPTION of a new SELECT, and
      // each group INPUT is removed. The walk stops at a SELECT or a non-member control and
      // returns it, or returns the form child where the lookahead found a SELECT first. It returns
      // null when it runs off the end of the form.
      Node nextStartPoint = null;
      // True once any OPTION exists; without one, no SELECT is returned.
      boolean foundSelectionOption = false;
      Node node;
      Node currentNode;
      String valueValue;
      String inputType;
      Node nextUncle = null;
      // True while the nodes being visited follow a group INPUT inside the same form child. They
      // are then moved into the current OPTION as its label; once the walk crosses into a form
      // child with no control, markup is left in place.
      boolean stillADirectChild = true;
      Document doc = inputElement.getOwnerDocument();

      // The raw attribute is used, not mutate's normalised type, so "Radio" and "radio" inputs
      // form different groups.
      inputType = inputElement.getAttribute( TYPE_ATTR_NAME );

      Element option = null;

      Element select = doc.createElement( SELECT_ELEMENT_TAG_NAME );
      // The SELECT takes the generated variable name, which matches the POSTFIELD created at the
      // end.
      select.setAttribute( NAME_ATTR_NAME, inputAttrName.m_generatedName );
      // Checkboxes allow several choices, so their SELECT is marked MULTIPLE; radio groups stay
      // single-choice.
      if( inputType.equalsIgnoreCase( CHECKBOX_ATTR_VALUE ) )
        select.setAttribute( MULTIPLE_ATTR_NAME, "true" );
      
      boolean stillGoing = true;
      stillADirectChild = true ;
      // The walk starts at the first INPUT of the group; later iterations move to siblings,
      // controls or following form children.
      currentNode = inputElement;
      
      while (stillGoing)
      {
        if( currentNode != null )
        {
          // Captured before the node may be moved into an OPTION, so the walk can still reach the
          // node that followed it.
          nextUncle = currentNode.getNextSibling();
          // Climbs to the ancestor that is a direct child of the FORM, or the node itself if it is
          // one. A node outside any FORM would fail at the top of the tree, and mutate's
          // per-control catch would end the walk.
          Node formNode = currentNode;
          Node formNodeParent = formNode.getParentNode();
          while ( !formNodeParent.getNodeName().equalsIgnoreCase( "FORM" ) )
          {
            formNode = formNodeParent;
            formNodeParent = formNode.getParentNode();
          }
          if (DOMUtilities.isNodeOfTypes(currentNode, controlTypes))
          {
            if( currentNode.getNodeName().equalsIgnoreCase( INPUT_ELEMENT_TAG_NAME ))
            {
              Element tInputNode = (Element)currentNode;
              Node tControlParent = tInputNode.getParentNode();
              // Test the input to verify group membership
              if ( ( tInputNode.getAttribute( TYPE_ATTR_NAME ).equals( inputType ) ) &&
                   ( tInputNode.getAttribute( NAME_ATTR_NAME ).equals( inputAttrName.m_originalName ) ) )
              {
                // INPUT element is in the group
                // First, pull up a formatting parent
                String controlParentNodeName = tControlParent.getNodeName();
                // Lifts the input out of a formatting parent. Unlike mutate, TD is not exempt
                // here.
                if ( !controlParentNodeName.equalsIgnoreCase( "P" ) &&
                     !controlParentNodeName.equalsIgnoreCase( FORM_ELEMENT_TAG_NAME ) )
                {
                  moveChildrenInPlaceOf(tControlParent);
                  tControlParent = currentNode.getParentNode();
                }

                // second, remove the value and make it an option's attribute
                option = doc.createElement( OPTION_ELEMENT_TAG_NAME );
                select.appendChild( option );
                foundSelectionOption = true;
          
                valueValue = tInputNode.getAttribute( VALUE_ATTR_NAME );
                option.setAttribute( VALUE_ATTR_NAME, valueValue );
              
                // Save text node dependent on the input node
                Node textNode = currentNode.getNextSibling();
                if( textNode != null )
                {
                  short type = textNode.getNodeType();
                  if( ( type == Node.TEXT_NODE ) || ( type == Node.CDATA_SECTION_NODE ) )
                  {
                    tControlParent.removeChild( textNode );
                    option.appendChild( textNode );
                  }
                }

                // third, check for selection and if so make that the value of the select
                Attr checkedAttr = tInputNode.getAttributeNode( "CHECKED" );
                // In a radio group the last checked input wins; checked boxes of a checkbox group
                // are joined with ";", as for a MULTIPLE select.
                if ( checkedAttr != null )
                  select.setAttribute( VALUE_ATTR_NAME, ( select.hasAttribute( MULTIPLE_ATTR_NAME ) &&
                    select.hasAttribute( VALUE_ATTR_NAME ) ) ? select.getAttribute( VALUE_ATTR_NAME ) + ";" + valueValue : valueValue );
                // Looks for the next control inside the same form child before the INPUT is
                // removed.
                node = DOMUtilities.findNextNodeOfTypes(currentNode, formNode, controlTypes);
                if ( node != null )
                {
                  // There is another control below this form child, so continue with it
                  tControlParent.removeChild( currentNode );
                  currentNode = node;
                  continue;
                }
                // This is the last control below this form child: remove it
                // and continue after the form child
                Node formNodeNextNode = formNode.getNextSibling();
                tControlParent.removeChild( currentNode ); 
          
                if( formNodeNextNode != null )
                {
                  node = formNodeNextNode;
                  // Look ahead into the next form child. An INPUT found first continues the walk
                  // and is tested for membership. A SELECT found first stops the walk, which
                  // resumes at that form child. No control means the child is walked over without
                  // moving its markup.
                  node = findNodeOfTypes(node, controlTypes);
                  if (node != null)
                  {
                    if( node.getNodeName().equalsIgnoreCase( INPUT_ELEMENT_TAG_NAME) )
                    {
                      nextStartPoint = null;
                      currentNode = node;
                      stillGoing = true;
                      stillADirectChild = true;
                      foundSelectionOption = true;
                    }
                    else
                    {
                      stillGoing = false;
                      stillADirectChild = false;
                      nextStartPoint = formNodeNextNode;
                    }
                  } 
                  else
                  {
                    currentNode = formNodeNextNode;
                    stillADirectChild = false;
                    stillGoing = true;
                  }
          
                } else
                {
                  // The INPUT was in the FORM's last child, so the group ends and null is
                  // returned.
                  stillGoing = false;
                }
              }
              else
              {
                // A control that does not belong to the group stops the walk. The outer loop
                // restarts at that control, so it is processed normally.
                stillGoing = false;
                stillADirectChild = false;
                // The walk resumes at this control, so mutate processes it normally.
                nextStartPoint = currentNode;
              }
            }
            else
            {
              stillGoing = false;
              stillADirectChild = false;
              // A SELECT always ends the group; only INPUTs can be members.
              nextStartPoint = currentNode;
            }
          }
          else
          {
            if ( nextUncle != null )
            {
              // Move the markup following an input of the group into its option
              if ( ( option != null ) && stillADirectChild )
              {
                currentNode.getParentNode().removeChild( currentNode );
                option.appendChild( currentNode );
                // Flatten the moved markup so that only its text remains
                Node child = currentNode.getFirstChild();
                short type = currentNode.getNodeType();
                if ( ( type != Node.TEXT_NODE ) && ( type != Node.CDATA_SECTION_NODE ) )
                {
                  moveChildrenInPlaceOf(currentNode);
                }
                while ( child != null )
                {
                  type = child.getNodeType();
                  if ( ( type != Node.TEXT_NODE ) && ( type != Node.CDATA_SECTION_NODE ) )
                  {
                    // After an element is unwrapped, the loop continues with its former first
                    // child, so nested markup is flattened level by level.
                    Node firstGrandChild = child.getFirstChild();
                    moveChildrenInPlaceOf(child);
                    child = firstGrandChild;
                  }
                  else
                    child = child.getNextSibling();
                }
              }
              // Continues from the sibling saved before the node was moved into the OPTION.
              currentNode = nextUncle;
            }
            else
            {
              // The last node in its parent has no sibling to continue with, so the walk looks for
              // the next control in the same form child, or moves on to the next form child.
              Node formNodeNextNode = formNode.getNextSibling();
              // Searched before the node is moved into the OPTION; afterwards the search would
              // start from inside the OPTION.
              node = DOMUtilities.findNextNodeOfTypes(currentNode, formNode, controlTypes);
              if ( ( option != null ) && stillADirectChild )
              {
                currentNode.getParentNode().removeChild( currentNode );
                option.appendChild( currentNode );
                // Flatten the moved markup so that only its text remains
                Node child = currentNode.getFirstChild();
                short type = currentNode.getNodeType();
                if ( ( type != Node.TEXT_NODE ) && ( type != Node.CDATA_SECTION_NODE ) )
                {
                  moveChildrenInPlaceOf(currentNode);
                }
                while ( child != null )
                {
                  type = child.getNodeType();
                  if ( ( type != Node.TEXT_NODE ) && ( type != Node.CDATA_SECTION_NODE ) )
                  {
                    Node firstGrandChild = child.getFirstChild();
                    moveChildrenInPlaceOf(child);
                    child = firstGrandChild;
                  }
                  else
                    child = child.getNextSibling();
                }
              }
              // A further control in the same form child continues the walk, and membership is
              // tested on the next iteration.
              if ( node != null )
                currentNode= node;
              else 
              {
                if ( formNodeNextNode != null ) 
                {
                  node = formNodeNextNode;
                  node = findNodeOfTypes(node, controlTypes);
                  if (node != null)
                  {
                    // Same lookahead rule as above: a leading INPUT continues the group, and a
                    // leading SELECT stops the walk at that form child.
                    if (node.getNodeName().equalsIgnoreCase( INPUT_ELEMENT_TAG_NAME ))
                    {
                      currentNode = node;
                      stillADirectChild = true;
                    }
                    else
                    {
                      stillADirectChild = false;
                      stillGoing = false;
                      nextStartPoint = formNodeNextNode;
                    }
                  } 
                  else
                  {
                    // A following form child without controls is visited, but its markup is no
                    // longer moved into the OPTION.
                    stillADirectChild = false;
                    currentNode = formNodeNextNode;
                  }
                } else
                  stillGoing = false;
              }
            }
          }
        } else
         stillGoing = false;
      }
        // A SELECT is produced only if at least one OPTION was built. Its POSTFIELD uses the same
        // generated name as the SELECT.
        if ( foundSelectionOption )
        {
          // Generate select item
          result.m_inputElement = select;
          result.m_postfieldElement = generatePostfield(inputAttrName, doc);         
        } else
        {
          Logger log = ras.trcLog();
          log.text(512L, this, "processRadioOrCheckboxes",
            "Unable to determine how to generate options for select node: "+
            DOMUtilities.dumpNode(select));
          // Output nodes stay at null value
          result.m_inputElement = null;
          result.m_postfieldElement = null;
        }
         // Null when the group ran to the end of the form; mutate then appends the SELECT to the
         // FORM.
         return nextStartPoint;
    }

    /**
     * Rebuilds an HTML SELECT through generateSelect from its direct OPTION children, unwrapping
     * OPTGROUPs first. Only OPTIONs whose first child is text are kept, and the label is that text
     * up to the first line break. Returns null for a null node or when no OPTION qualifies.
     */
    Element processSelectNode(Node selectNode)
    {
      Element select = null;
      if ( selectNode != null )
      {
        Element selectElement = (Element)selectNode; 

        boolean multiple = false;
        // Only the presence of MULTIPLE matters, not its value.
        if ( selectElement.getAttributeNode("MULTIPLE") != null )
          multiple = true;

        String name = selectElement.getAttribute(NAME_ATTR_NAME);
        AttrName selectAttrName = new AttrName(name);

        Vector items = new Vector();
        Vector labels = new Vector();

        String defaultValue = null;

        Node nextNode = null;
        Node optionNode = selectNode.getFirstChild();
        while (optionNode != null)
        {
          String nodeName = null;
          nextNode = optionNode.getNextSibling();

          // Unwrap optgroups
          nodeName = optionNode.getNodeName();
          // Tag names are compared case-sensitively, so only upper-case OPTGROUP and OPTION are
          // recognised.
          if (nodeName.equals("OPTGROUP"))
          {
            // The group's options are moved into the SELECT in place of the OPTGROUP, and the loop
            // continues at the first moved child. An empty OPTGROUP is skipped, and processing
            // goes on with its saved sibling.
            Node movedChildren = moveChildrenInPlaceOf(optionNode);
            if (movedChildren != null)
            {
              optionNode = movedChildren;
              nextNode = optionNode;
            }
          }
          // Else we've got an option/item processing point
          else if (nodeName.equals(OPTION_ELEMENT_TAG_NAME))
          {
            Element option = (Element)optionNode;

            String label = null;
            Node optionText = optionNode.getFirstChild();
            if (optionText != null)
            {
              if (isTextNode(optionText))
              {
                // The label is cut at the first newline and then at the first carriage return. For
                // example "Red\nmore" gives "Red"; a break at position 0 leaves the label uncut
                // because the test is i > 0.
                label = ((CharacterData)optionText).getData();
                // Do not allow label to be longer than first line break
                int i = label.indexOf('\n');
                if (i > 0)
                  label = label.substring(0, i);
                i = label.indexOf('\r');
                if (i > 0)
                  label = label.substring(0, i);
              }
            }
            if (label != null)
            {
              String value = option.getAttribute(VALUE_ATTR_NAME);
              // A blank VALUE makes the label double as the submitted value.
              if (value.trim().length() == 0)
                value = label;

              // Builds the default choice. A single SELECT keeps the first selected option; a
              // MULTIPLE one joins all of them, so selected B and C give "B;C".
              Attr selectedAttr = option.getAttributeNode("SELECTED");
              if (selectedAttr != null)
                if (defaultValue == null)
                  defaultValue = value;
                else if (multiple)
                  defaultValue += ";" + value;

              // Values and labels are added in pairs, so equal indexes describe the same option.
              items.addElement(value);
              labels.addElement(label);
            }
          }

          optionNode = nextNode;
        }

        if( labels.size()  > 0)
        {
          // The generated name, default, MULTIPLE flag and the paired vectors are passed to
          // generateSelect. The " " argument goes into its saveFormat parameter.
          select = generateSelect(selectAttrName, defaultValue, " ", multiple, items, labels, selectNode.getOwnerDocument());
        }
        else
        {
          Logger log = ras.trcLog();
          log.text(512L, this, "processRadioOrCheckboxes",
                   "Unable to determine how to generate options for select node: "
                      +DOMUtilities.dumpNode(selectNode));
        }
      }
      return select;
    }

    /**
     * Creates a POSTFIELD that posts the original field name with the value of the generated WML
     * variable in the :n form. For example "user-id" gives NAME user-id and VALUE $(user_id:n).
     */
    protected Element generatePostfield( AttrName name,
                              Document doc )
    {
      Element output = doc.createElement( POSTFIELD_ELEMENT_TAG_NAME );

      output.setAttribute( NAME_ATTR_NAME, name.m_originalName );
      output.setAttribute( VALUE_ATTR_NAME,
        "$("+name.m_generatedName+":n)" );

      return output;
    }

    /**
     * Delegates to generateInput with the generated name, so the WML input sets the variable that
     * the POSTFIELD reads.
     */
    protected Element generateInput( AttrName name,
                          String type,
                          Document doc )
    {
      return generateInput(name.m_generatedName, type, doc);
    }
    
    /**
     * Delegates to generateSelect with the generated name, for the same pairing with the
     * POSTFIELD.
     */
    protected Element generateSelect( AttrName name,
                                      String defaultValue,
                                      String saveFormat,
                                      boolean forceList,
                                      Vector values,
                                      Vector labels,
                                      Document doc )
    {
      return generateSelect(name.m_generatedName, defaultValue, saveFormat, forceList, values, labels, doc);
    }
                            
    /**
     * Unwraps every element child of parent except INPUT, SELECT and BR, continuing with the moved
     * children so nesting is flattened. When an unwrapped element follows text, a BR is inserted
     * between them.
     */
    private void flatten( Node parent )
    {
      Document doc = parent.getOwnerDocument();
    
      Vector typesToSkip = new Vector();
      typesToSkip.addElement(INPUT_ELEMENT_TAG_NAME);
      typesToSkip.addElement(SELECT_ELEMENT_TAG_NAME);
      typesToSkip.addElement("BR");

      // True after a text node and false after a skipped control, so a BR is added only between
      // text and unwrapped markup.
      boolean newlineInserted = false;
    
      Node child = parent.getFirstChild();
      while ( child != null )
        {
          switch ( child.getNodeType() )
            {
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
              child = child.getNextSibling();
              newlineInserted = true;
              break;
            default:
              {
                // If it is one of the node types of interest, then skip over it
                if (DOMUtilities.isNodeOfTypes(child, typesToSkip))
                {
                  child = child.getNextSibling();
                  newlineInserted = false;
                }
                else
                {
                  if (  newlineInserted )
                  {
                    // Separate preceding text from this node with a BR element
                    parent.insertBefore( doc.createElement("BR"), child);
                    newlineInserted = false;
                  }
                  
                  // Move this node's direct children in place of it at the parent
                  Node save = child.getNextSibling();
                  // Processing continues at the first moved child; a childless element falls back
                  // to the saved sibling.
                  Node newSearchStartPoint = moveChildrenInPlaceOf(child);
                  if (newSearchStartPoint != null)
                  {
                    child = newSearchStartPoint;
                  }
                  else
                  {
                    child = save;
                  }
                }
              }
            } // switch (node type)
        } // while ( child != null )
    }
  
    /**
     * Climbs from n to the ancestor whose parent is form. If form is not an ancestor, the topmost
     * ancestor of n is returned.
     */
    private Node getFormChild(Node n, Node form)
    {
      Node output = n;
      while ( (output.getParentNode() != null) && (output.getParentNode() != form))
      {
        output = output.getParentNode();
      }
      return output;
    }

    /**
    * Getter for current level of tracing.
    * @return True if tracing is enabled, False otherwise (this includes
    *          the case when there is no trace logger).
    */
    private boolean isTracing()
    {
      // Without a trace logger, tracing is treated as off.
      if (tracer == null)
      {
        return false;
      } 
      else
      {
        return tracer.isLogging();
      }
    }
    
    /**
    * Getter for current level of tracing.
    * @param trcLevel The tracing level to check.
    * @return True if the given level of tracing is enabled,
    *          False otherwise (this includes the case when
    *          there is no trace logger).
    */
    private boolean isTracing(long trcLevel) {
      if (tracer == null) {
        return false;
      } else {
        // The null check uses the class's tracer, but the level itself is checked through the
        // director.
        return TransProxyRASDirector.instance().isLoggable(trcLevel);
      }
    }
}
