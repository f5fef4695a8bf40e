package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**  This class represents a mutator for the FORM tag. Since the
 * tag does not have a direct VoiceXML counterpart, this is a
 * complex mutator, with quite a few helper functions. It is responsible
 * for the creation of FIELD nodes when there is a FORM present in
 * the HTML document. The generated FIELDs are appended to the enclosing
 * VOICEXMLFORM, followed by a confirmation FIELD which submits the form.
 * FORMs can have their SELECT and INPUT items nested at alternate
 * levels (that is, they are children of P, B, and other tags inside of
 * the FORM). To ensure that they can be distinguished, the text just
 * before these items is used as their prompt or option label.
 */
public class FormMutator extends VoiceXMLMutator {

	public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. " + "All Rights Reserved. ";
	// The tag name of the element
	private static final String FORM_ELEMENT_TAG_NAME = "FORM";
	private static final String LARGE_VALUE = "large";
	// What this mutator's catalyst should be
	private static final String CATALYST = "FORM";

	// Some constants for the names of tags, attributes, and attribute values
	public static final String DO_ELEMENT_TAG_NAME = "DO";
	public static final String GO_ELEMENT_TAG_NAME = "GO";
	public static final String INPUT_ELEMENT_TAG_NAME = "INPUT";
	public static final String OPTION_ELEMENT_TAG_NAME = "OPTION";
	public static final String SELECT_ELEMENT_TAG_NAME = "SELECT";
	public static final String POSTFIELD_ELEMENT_TAG_NAME = "POSTFIELD";
	public static final String TD_ELEMENT_TAG_NAME = "TD";

	public static final String ACTION_ATTR_NAME = "ACTION";
	public static final String METHOD_ATTR_NAME = "METHOD";
	public static final String COND_ATTR_NAME = "COND";
	public static final String CHARSET_ATTR_NAME = "ACCEPT-CHARSET";
	public static final String MODAL_ATTR_NAME = "MODAL";
	public static final String NAME_ATTR_NAME = "NAME";
	public static final String NAMELIST_ATTR_NAME = "NAMELIST";
	public static final String NEXT_ATTR_NAME = "NEXT";
	public static final String TYPE_ATTR_NAME = "TYPE";
	public static final String VALUE_ATTR_NAME = "VALUE";
	public static final String TITLE_ATTR_NAME = "TITLE";
	public static final String LABEL_ATTR_NAME = "LABEL";
	public static final String HREF_ATTR_NAME = "HREF";
	public static final String MULTIPLE_ATTR_NAME = "MULTIPLE";

	// INPUT element TYPE attribute values
	public static final String CHECKBOX_ATTR_VALUE = "checkbox";
	public static final String RADIO_ATTR_VALUE = "radio";

	// XML names and values
	private static final String TEXT_NODE_NAME = "#TEXT";

	// The name of the properties file to get strings from
	private static final String VOICE_TEXT_FILE = "com.ibm.transform.voice_text";

	// The text engine package name
	private static final String TEXT_ENGINE_PACKAGE = "com.ibm.transform.textengine";

	// Some constants for compares
	private static final String POST_TEXT = "post";
	private static final String GET_TEXT = "get";
	private static final String ACCEPT_TEXT = "accept";
	private static final String BOOLEAN_TEXT = "boolean";
	private static final String TRUE_TEXT = "true";
	private static final String DEF_PROMPT_TEXT = "Do you want to complete this transaction?";
	private static final String TEXT_TEXT = "text";

	// The name to use in generated BLOCK elements
	private static final String blockString = "blk";

	static private TransProxyRASDirector ras = TransProxyRASDirector.instance();
	private static TraceLogger tracer = ras.getTraceLogger();

	/** This class represents a helper for recording an input node and its
	 * associated "value", a POSTFIELD element representing a potential
	 * parameter to a SUBMIT
	 *
	 */
	static class InputAndPostfield {
		public Element m_inputElement;
		public Element m_valueElement;

		public InputAndPostfield() {
			m_inputElement = null;
			m_valueElement = null;
		}

		public InputAndPostfield(Element input, Element postField) {
			m_inputElement = input;
			m_valueElement = postField;
		}
	}

	/** Create a new FormMutator, setting its catalyst string to catalyze the
	 * use of this mutator.
	 */
	public FormMutator() {
		super();
		setCatalystString(CATALYST);
	}

	/** Mutate(this) is the function that is responsible for "mutating" this node and
	 * returning the appropriate set of nodes which correspond to the
	 * VoiceXML equivalent of this HTML markup tag and its children.
	 * FORM is mutated into FIELD(s) which are appended to the enclosing
	 * VOICEXMLFORM. The siblings following the FORM are moved into a new
	 * BLOCK, which is appended to the VOICEXMLFORM as well.
	 * This function returns that BLOCK element.
	 * @param context <em>MutatorContext</em>
	 * Contains context information for the DOM tree mutation.
	 * @param target <em>Node</em>
	 * The node we are being asked to mutate.
	 * @return <em>Node</em>
	 * A node, in this case, the generated BLOCK element, or null on error.
	 */
	public Node mutate(Object context, Node target) {

		Node returnNode = null;
		String namelist_Value = "";

		try {

			Node parent = target.getParentNode();
			// A target that is not an Element makes mutate return null through the outer catch.
			Element targetElement = (Element) target;

			// The generated FIELD elements are added to the enclosing VoiceXMLForm.
			Node voiceXmlFormNode = VoiceXMLUtilities.getAncestorOfType(target, "VOICEXMLFORM");

			// Unique name of the confirmation field created for this form.
			String formNodeName = VoiceXMLUtilities.getNodeName(voiceXmlFormNode, "FIELD", ACCEPT_TEXT);

			// The various elements we will use to create the new VoiceXML code
			Document owner = target.getOwnerDocument();
			Node blockNode = owner.createElement("BLOCK");

			String actionValue = targetElement.getAttribute(ACTION_ATTR_NAME);
			String method = targetElement.getAttribute(METHOD_ATTR_NAME);
			// Anything but POST, in any case, becomes get, and that includes an empty METHOD.
			if (method != null && method.equalsIgnoreCase("POST")) {
				method = POST_TEXT;
			} else // assume GET
			{
				method = GET_TEXT;
			}

			// Without an ACTION, the form is submitted to the requested URL.
			if (actionValue.trim().length() == 0) {
				HttpRequest req = null;
				DocumentInfo reqInfo;

				// The context must be a MutatorContext. Otherwise the cast fails and the outer
				// catch makes mutate return null.
				reqInfo = (DocumentInfo) ((MutatorContext) context).getRequestEvent().getRequestInfo();
				req = new HttpRequest(reqInfo.getRequestHeader());
				actionValue = req.getUrl();
			}

			int fieldMade = 0;
			int controlFound = 0;
			int labelIndex = 0;
			Node formLabel = null;
			Element confirmField = null;

			if (actionValue != null && actionValue.length() > 0) {

				confirmField = owner.createElement("FIELD");
				confirmField.setAttribute(NAME_ATTR_NAME, formNodeName);
				confirmField.setAttribute(TYPE_ATTR_NAME, BOOLEAN_TEXT);

				// The kinds of children kept when the FORM is scrubbed.
				Vector keptTypes = new Vector();
				keptTypes.addElement(INPUT_ELEMENT_TAG_NAME);
				keptTypes.addElement(SELECT_ELEMENT_TAG_NAME);
				keptTypes.addElement(TEXT_NODE_NAME);
				keptTypes.addElement("BUTTON");

				// Move everything following the FORM into the BLOCK.
				Node nextSibling;
				Node sibling = target.getNextSibling();
				while (sibling != null) {
					// The next sibling is read before the move, because removeChild clears the
					// node's sibling links and the walk would stop after one node.
					nextSibling = sibling.getNextSibling();
					parent.removeChild(sibling);
					blockNode.appendChild(sibling);
					sibling = nextSibling;
				}

				VoiceXMLUtilities.scrubNodeChildren(target, keptTypes);

				Element doSubmitNode = owner.createElement("SUBMIT");
				doSubmitNode.setAttribute(NEXT_ATTR_NAME, actionValue);
				doSubmitNode.setAttribute(METHOD_ATTR_NAME, method);

				//Now put the filled, and IF elements in.
				Node filledNode = owner.createElement("FILLED");
				Element ifNode = owner.createElement("IF");

				// The condition is the confirmation field's own name, so SUBMIT runs only after a
				// true answer to the boolean field.
				ifNode.setAttribute(COND_ATTR_NAME, formNodeName);
				ifNode.appendChild(doSubmitNode);
				filledNode.appendChild(ifNode);

				Node promptNode = owner.createElement("PROMPT");
				String defPromptMsg = null;

				// Get the ResourceBundle variable for the User Text Locale.
				ResourceBundle voice_messages =
					NlsText.getUserTextResourceBundle(
						(DocumentInfo) ((MutatorContext) context).getRequestEvent().getRequestInfo(),
						VOICE_TEXT_FILE);

				// Get the string
				if (voice_messages != null) {
					// A missing FORM_TEXT key throws MissingResourceException. That exception ends
					// mutate through the outer catch, which returns null.
					defPromptMsg = voice_messages.getString("FORM_TEXT");

				} else {
					defPromptMsg = DEF_PROMPT_TEXT;

				}

				promptNode.appendChild(owner.createTextNode(defPromptMsg));
				confirmField.appendChild(promptNode);
				confirmField.appendChild(filledNode);

				Vector v_Type = new Vector();
				v_Type.addElement(INPUT_ELEMENT_TAG_NAME);
				v_Type.addElement(SELECT_ELEMENT_TAG_NAME);

				// The text preceding each INPUT or SELECT, used as labels.
				Vector allLabels = listOflabels(target, v_Type);

				Node currentNode = findNodeOfTypes(target, v_Type);

				while (currentNode != null) {

					controlFound = 1;

					// The next INPUT or SELECT is found before the current one is removed or its
					// parent is unwrapped, so the walk can go on after this node is detached.
					Node handoffNode = DOMUtilities.findNextNodeOfTypes(currentNode, target, v_Type);

					// If the parent of this node is not a form or td, replace
					// the parent by its children.
					Node inputParent = currentNode.getParentNode();
					String parentname = inputParent.getNodeName();
					if (!parentname.equalsIgnoreCase(CATALYST)
						&& !parentname.equalsIgnoreCase(TD_ELEMENT_TAG_NAME)
						&& !parentname.equalsIgnoreCase("VOICEXMLFORM"))
					{
						moveChildrenInPlaceOf(inputParent);
						// Remake this, since our current form context has changed.
						inputParent = currentNode.getParentNode();

					}

					try {
						if (currentNode.getNodeName().equalsIgnoreCase(SELECT_ELEMENT_TAG_NAME)) {
							if (!DOMUtilities.hasHtmlIntrinsicEventAttribute(currentNode)) {
								Element selectNode = (Element) currentNode;

								if (allLabels.size() > 0 && labelIndex < allLabels.size()) {
									// Taken off the list, as processRadioOrCheckboxNodes takes its
									// labels, so the next control starts at the next label.
									formLabel = (Node) allLabels.remove(labelIndex);
								}
								// Keep the OPTION children of the SELECT as well.
								keptTypes.addElement(OPTION_ELEMENT_TAG_NAME);
								VoiceXMLUtilities.scrubNodeChildren(currentNode, keptTypes);
								Element selectField = processSelectNode(currentNode, formLabel);

								if (selectField != null) {
									String selectName = selectNode.getAttribute(NAME_ATTR_NAME);
									// Names are collected with a trailing space, for example
									// "color size ", and trimmed to "color size" when NAMELIST is
									// set.
									namelist_Value = namelist_Value + selectName + " ";

									voiceXmlFormNode.appendChild(selectField);
									VoiceXMLUtilities.appendGoto(selectField, selectName);
									// Set only when a FIELD was actually made. This decides
									// whether the confirmation FIELD is appended at all.
									fieldMade = 1;
								}

							} else if (isTracing(1024L)) {
								ras.trcLog().text(
									1024L,
									this,
									"mutate",
									(new StringBuffer(
										"Removed following SELECT because of intrinsic event "))
											.append(DOMUtilities.dumpNode(currentNode))
											.toString());
							}
							// The SELECT is removed whether or not it was converted.
							inputParent.removeChild(currentNode);

						} else if (currentNode.getNodeName().equalsIgnoreCase(INPUT_ELEMENT_TAG_NAME)) {
							Element inputNode_current = (Element) currentNode;
							// If 'not defined', the type MUST be TEXT.
							String currentType = inputNode_current.getAttribute(TYPE_ATTR_NAME);
							// getAttribute returns an empty string for a missing attribute, so an
							// absent TYPE counts as text.
							if (currentType == null || currentType.length() == 0) {
								currentType = TEXT_TEXT;

							}
							String fieldname = inputNode_current.getAttribute(NAME_ATTR_NAME);

							// Only radio inputs become FIELDs. Every other INPUT type, including
							// checkbox and text, is removed.
							if (currentType.equalsIgnoreCase(RADIO_ATTR_VALUE)) {
								// handoffNode is replaced by the node where the group ended, null when
								// nothing follows; the FIELD was made if the input went into an OPTION.
								handoffNode = processRadioOrCheckboxNodes(inputNode_current, fieldname, v_Type, allLabels);
								if (handoffNode != null || inputNode_current.getParentNode() == null) {
									namelist_Value = namelist_Value + fieldname + " ";
									fieldMade = 1;
								}

							} else {
								// Destroy the input node.
								inputParent.removeChild(currentNode);
							}
						}

						if (handoffNode != null) {
							currentNode = null;
							// Find the next INPUT or SELECT starting at handoffNode or its following siblings.
							while (handoffNode != null && currentNode == null) {
								currentNode = findNodeOfTypes(handoffNode, v_Type);

								if (currentNode == null) {
									handoffNode = handoffNode.getNextSibling();
								}
							}
						} else {
							currentNode = null;
						}

					} catch (Exception e) {
						// An exception ends the scan for this form. FIELDs already appended stay,
						// and mutate goes on to build the BLOCK, but without the SUBMIT of a partial form.
						e.printStackTrace();
						currentNode = null;
						fieldMade = 0;
					}
				}

				doSubmitNode.setAttribute(NAMELIST_ATTR_NAME, namelist_Value.trim());

			}

			// When no FIELD was made, the FORM is just replaced by its children, and the
			// confirmation FIELD with its SUBMIT is dropped.
			if (fieldMade == 0) {
				if (controlFound != 0) {
					ras.trcLog().text(512L, this, "mutate", (new StringBuffer("Unable to determine how to generate any actions for FORM node: ")).append(DOMUtilities.dumpNode(target)).toString());
				}
				returnNode = moveChildrenInPlaceOf(target);
			} else {
				if (confirmField != null) {
					voiceXmlFormNode.appendChild(confirmField);
					VoiceXMLUtilities.appendGoto(confirmField, formNodeName);
				}
				returnNode = target.getFirstChild();
				moveChildrenInPlaceOf(target);
			}

			// Build the handback BLOCK node
			voiceXmlFormNode.appendChild(blockNode);
			Element blockElement = (Element) blockNode;

			String blockNodeName = VoiceXMLUtilities.getNodeName(voiceXmlFormNode, "BLOCK", blockString);

			blockElement.setAttribute(NAME_ATTR_NAME, blockNodeName);

			// Append the created GOTO and return it.
			VoiceXMLUtilities.appendGoto(blockNode, blockNodeName);
			returnNode = blockNode;

		} catch (DOMException de) {
			// The method then returns whatever returnNode held when the error occurred, or null if
			// nothing was set yet.
			ras.msgLog().exception(4L, this, "mutate", de);
			ras.trcLog().exception(512L, this, "mutate", de);
			ras.trcLog().text(512L, this, "mutate", (new StringBuffer("DOM error processing: ")).append(DOMUtilities.dumpNode(target)).toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (returnNode);

	} // end of mutate ( )


	/**
	 * Builds a FIELD with one OPTION for each INPUT of the same type and name
	 * as currentNode, starting at currentNode, and appends it to the enclosing
	 * VOICEXMLFORM. The text preceding the inputs is used as prompt and option labels.
	 * @return the node at which processing of the form should continue, or null.
	 */
	Node processRadioOrCheckboxNodes(Element currentNode, String fieldName, Vector v_Type, Vector v_label) {

		Node next_current_element = null;
		boolean labeled = false;

		Document doc = currentNode.getOwnerDocument();
		// Looked up now: the last input of the group may be detached when the group ends the form.
		Node voiceXmlFormNode = VoiceXMLUtilities.getAncestorOfType(currentNode, "VOICEXMLFORM");

		String currentType = currentNode.getAttribute(TYPE_ATTR_NAME);

		Node current_element = currentNode;
		Element anOption = null;

		Element field = doc.createElement("FIELD");
		field.setAttribute(NAME_ATTR_NAME, fieldName);

		int v_Label_index = 0;
		int matchingInputs = 0;
		Node answerNode = null;

		// Count the inputs with the same type and name.
		Node countNode = DOMUtilities.findNodeOfTypes(currentNode, v_Type);
		while (countNode != null) {
			Element nodeInput_current = (Element) countNode;
			if (nodeInput_current.getAttribute(TYPE_ATTR_NAME).equals(currentType) && nodeInput_current.getAttribute(NAME_ATTR_NAME).equals(fieldName)) {

				matchingInputs++;
			}
			countNode = DOMUtilities.findNextNodeOfTypes(countNode, countNode.getParentNode(), v_Type);
		}

		// The first label becomes the prompt only when there are more matching inputs than labels.
		// For example, 3 radios and 2 labels give 2 + 1 <= 3, so label 0 is the prompt and label 1
		// names the first option. With 3 labels, 4 <= 3 fails, and the labels go to the options in
		// order.
		if (v_label.size() > 0 && v_label.size() + 1 <= matchingInputs) {

			answerNode = (Node) v_label.remove(v_Label_index);
		}

		Node promptCreatedNode = VoiceXMLUtilities.createNodeAndAppend("PROMPT", field);

		if (answerNode != null && isTextNode(answerNode) == true) {
			promptCreatedNode.appendChild(answerNode);
		}

		VoiceXMLUtilities.createNodeAndAppend("ENUMERATE", promptCreatedNode);
		VoiceXMLUtilities.createAppAndAddAttr("size", LARGE_VALUE, "BREAK", promptCreatedNode);

		boolean rolledRadioButton = true;
		boolean currentWasInput = true;

		while (rolledRadioButton == true) {
			if (current_element != null) {
				// Find the child of the FORM which contains the current node.
				Node container = current_element;
				// This walk needs current_element to lie below an element named FORM. It climbs to
				// the FORM child that holds the input, and the search for the next input is
				// limited to that child.
				while (!container.getParentNode().getNodeName().equalsIgnoreCase(CATALYST)) {

					container = container.getParentNode();
				}

				if (DOMUtilities.isNodeOfTypes(current_element, v_Type) == true) {

					if (current_element.getNodeName().equalsIgnoreCase(INPUT_ELEMENT_TAG_NAME)) {
						Element inputNode_current = (Element) current_element;
						Node currentParent = inputNode_current.getParentNode();

						// The group ends at the first INPUT whose TYPE or NAME differs. These
						// compares are case-sensitive, unlike the tag-name checks.
						if (inputNode_current.getAttribute(TYPE_ATTR_NAME).equals(currentType) && inputNode_current.getAttribute(NAME_ATTR_NAME).equals(fieldName)) {

							String currentParentName = currentParent.getNodeName();
							// Any parent other than P or FORM is replaced by its children. In
							// mutate, TD and VOICEXMLFORM parents are kept instead.
							if (!currentParentName.equalsIgnoreCase("P") && !currentParentName.equalsIgnoreCase(CATALYST))
							{
								moveChildrenInPlaceOf(currentParent);
								currentParent = current_element.getParentNode();
							}

							anOption = doc.createElement(OPTION_ELEMENT_TAG_NAME);
							field.appendChild(anOption);
							labeled = true;
							anOption.setAttribute(VALUE_ATTR_NAME, inputNode_current.getAttribute(VALUE_ATTR_NAME));

							if (v_Label_index < v_label.size()) {
								anOption.appendChild((Node) v_label.remove(v_Label_index));
							}

							// The next node is looked up before the current input is removed,
							// because it cannot be found from a detached node.
							Node thisVarNextNode = DOMUtilities.findNextNodeOfTypes(current_element, container, v_Type);
							if (thisVarNextNode != null) {
								currentParent.removeChild(current_element);
								current_element = thisVarNextNode;
								continue;

							} else {
								// Continue with the next child of the FORM.
								Node thisVarNextSibling = container.getNextSibling();

								currentParent.removeChild(current_element);
								if (thisVarNextSibling != null) {
									Node markerBeyondInput = findNodeOfTypes(thisVarNextSibling, v_Type);
									if (markerBeyondInput != null) {
										if (markerBeyondInput.getNodeName().equalsIgnoreCase(INPUT_ELEMENT_TAG_NAME)) {

											current_element = markerBeyondInput;
											currentWasInput = true;
											continue;

										} else {

											rolledRadioButton = false;
											next_current_element = thisVarNextSibling;
											continue;
										}
									} else {
										// A FORM child with no INPUT or SELECT is walked with
										// currentWasInput false, so its content is left in place
										// and not added to an option.
										current_element = thisVarNextSibling;
										currentWasInput = false;
										continue;
									}
								} else {

									rolledRadioButton = false;
									continue;
								}
							}
						} else {
							rolledRadioButton = false;
							next_current_element = container;
							continue;
						}
					} else {
						rolledRadioButton = false;
						next_current_element = container;
						continue;
					}

				} else {
					// Content between the inputs becomes part of the current option.
					Node nextSibling = current_element.getNextSibling();
					if (nextSibling != null) {

						// Content that follows a matched input becomes part of that input's
						// OPTION. Element wrappers are unwrapped so that only their inline content
						// remains.
						if (anOption != null && currentWasInput) {
							current_element.getParentNode().removeChild(current_element);
							anOption.appendChild(current_element);
							Node inner = current_element.getFirstChild();
							if (current_element.getNodeType() != Node.TEXT_NODE && current_element.getNodeType() != Node.CDATA_SECTION_NODE) {
								moveChildrenInPlaceOf(current_element);
							}
							while (inner != null) {
								if (inner.getNodeType() != Node.TEXT_NODE && inner.getNodeType() != Node.CDATA_SECTION_NODE) {
									// The first child is read before unwrapping, so the walk goes
									// down into the moved-up children and flattens nested elements
									// as well.
									Node firstChild = inner.getFirstChild();
									moveChildrenInPlaceOf(inner);
									inner = firstChild;

								} else {
									inner = inner.getNextSibling();
								}
							}
						}

						current_element = nextSibling;
						continue;

					} else {
						// Both ways to continue are computed before current_element is moved into
						// the option, because after the move its container and siblings no longer
						// apply.
						Node thisVarNextNode = container.getNextSibling();
						Node nextInput = DOMUtilities.findNextNodeOfTypes(current_element, container, v_Type);

						if (anOption != null && currentWasInput) {
							current_element.getParentNode().removeChild(current_element);
							anOption.appendChild(current_element);
							Node inner = current_element.getFirstChild();
							if (current_element.getNodeType() != Node.TEXT_NODE && current_element.getNodeType() != Node.CDATA_SECTION_NODE) {
								moveChildrenInPlaceOf(current_element);
							}
							while (inner != null) {
								if (inner.getNodeType() != Node.TEXT_NODE && inner.getNodeType() != Node.CDATA_SECTION_NODE) {
									Node firstChild = inner.getFirstChild();
									moveChildrenInPlaceOf(inner);
									inner = firstChild;

								} else {
									inner = inner.getNextSibling();
								}
							}
						}

						if (nextInput != null) {
							current_element = nextInput;
							continue;

						} else
							if (thisVarNextNode != null) {
								Node markerBeyondInput = findNodeOfTypes(thisVarNextNode, v_Type);

								if (markerBeyondInput != null) {
									if (markerBeyondInput.getNodeName().equalsIgnoreCase(INPUT_ELEMENT_TAG_NAME)) {

										current_element = markerBeyondInput;
										currentWasInput = true;
										continue;

									} else {

										rolledRadioButton = false;
										next_current_element = thisVarNextNode;
										continue;
									}
								} else {
									current_element = thisVarNextNode;
									currentWasInput = false;
									continue;
								}

							} else {
								rolledRadioButton = false;
								continue;
							}
					}
				}
			} else {
				rolledRadioButton = false;
			}
		}

		// The FIELD is attached only when at least one OPTION was made. Otherwise null is
		// returned, which makes mutate stop scanning this form.
		if (labeled) {
			voiceXmlFormNode.appendChild(field);
			VoiceXMLUtilities.appendGoto(field, fieldName);

		} else {
			ras
				.trcLog()
				.text(
					512L,
					this,
					"processRadioOrCheckboxes",
					(new StringBuffer(
						"Unable to determine how to generate options for field node: "))
								.append(
						DOMUtilities.dumpNode(field))
								.toString());
			next_current_element = null;
		}

		return next_current_element;

	}

	/**
	 * Builds a FIELD with one OPTION for each OPTION child of the SELECT
	 * which has text, using labelNode, if any, as its prompt.
	 * @return the FIELD, or null if no option could be generated.
	 */
	Element processSelectNode(Node currentSelect, Node labelNode) {
		Element currentSelectElement = null;
		boolean multiple = false;
		Node child = null;

		if (currentSelect != null) {
			Document doc = currentSelect.getOwnerDocument();
			currentSelectElement = (Element) currentSelect;
			if (currentSelectElement.getAttributeNode(MULTIPLE_ATTR_NAME) != null) {
				multiple = true;
			}

			String multipleName = currentSelectElement.getAttribute(NAME_ATTR_NAME);
			String defaultOption;

			Vector values = new Vector();
			Vector labelVector = new Vector();
			defaultOption = null;
			String attributeValue;

			// Collect the values and texts of the options.
			for (child = currentSelect.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Only direct OPTION children are read, and the tag name must be upper case.
				if (child.getNodeName().equals(OPTION_ELEMENT_TAG_NAME)) {

					Element optionEl = (Element) child;

					attributeValue = optionEl.getAttribute(VALUE_ATTR_NAME);
					// getAttribute never returns null, so an OPTION without VALUE is kept with an
					// empty value.
					if (attributeValue != null) {

						//Check for text
						String headerName = null;
						Node headerNode = child.getFirstChild();
						// Only an option whose first child is text gets an OPTION; any other
						// option is skipped.
						if (headerNode != null && isTextNode(headerNode) == true) {
							headerName = ((CharacterData) headerNode).getData();
						}

						if (headerName != null) {
							if (defaultOption == null) {
								defaultOption = attributeValue;
							}
							values.addElement(attributeValue);
							labelVector.addElement(headerName);
						}
					}
				}
			}

			if (labelVector.size() > 0) {

				Element thisField = doc.createElement("FIELD");
				thisField.setAttribute(NAME_ATTR_NAME, multipleName);
				// Without a label, the FIELD has no PROMPT.
				if (labelNode != null) {
					Node promptNode = doc.createElement("PROMPT");
					promptNode.appendChild(labelNode);
					promptNode.appendChild(doc.createElement("ENUMERATE"));
					thisField.appendChild(promptNode);

				}

				for (int j = 0; j < labelVector.size(); j++) {
					Element newOptionElement = null;
					String headerValue = (String) values.elementAt(j);

					newOptionElement = doc.createElement(OPTION_ELEMENT_TAG_NAME);
					newOptionElement.setAttribute("value", headerValue);
					Node textNode = doc.createTextNode((String) labelVector.elementAt(j));
					newOptionElement.appendChild(textNode);
					thisField.appendChild(newOptionElement);
				}

				return thisField;

			} else {
				ras
					.trcLog()
					.text(
						512L,
						this,
						"processRadioOrCheckboxes",
						(new StringBuffer(
							"Unable to determine how to generate options for select node: "))
									.append(
							DOMUtilities.dumpNode(currentSelect))
									.toString());
				// A null result makes mutate skip this SELECT, although it is still removed from
				// the form.
				return null;

			}

		} else {

			return null;
		}

	}

	private void flatten(Node node) {

		Document doc;
		int lastWasText = 0;
		Node child;
		Node newNode, nextNode;
		Vector v_Type = null;

		lastWasText = 0;

		doc = node.getOwnerDocument();

		v_Type = new Vector();
		v_Type.addElement(INPUT_ELEMENT_TAG_NAME);
		v_Type.addElement(SELECT_ELEMENT_TAG_NAME);
		v_Type.addElement("BR");

		child = node.getFirstChild();
		while (child != null) {
			short type = child.getNodeType();
			// Text is kept, and INPUT, SELECT and BR elements are left as they are. Every other
			// element is replaced by its children, with a BREAK first when text came just before
			// it.
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				nextNode = child.getNextSibling();
				child = nextNode;
				lastWasText = 1;
				continue;
			} else
				if (DOMUtilities.isNodeOfTypes(child, v_Type)) {
					nextNode = child.getNextSibling();
					child = nextNode;
					lastWasText = 0;
					continue;
				}
			// graft a new break node in to the DOM tree
			if (lastWasText != 0) {
				newNode = doc.createElement("BREAK");
				node.insertBefore(newNode, child);
				newNode = null;
				lastWasText = 0;
			}

			nextNode = child.getNextSibling();
			// A non-null result is where the walk resumes, so the children that were moved up are
			// examined too.
			newNode = moveChildrenInPlaceOf(child);
			if (newNode != null) {
				child = newNode;
				newNode = null;
			} else {
				child = nextNode;
				nextNode = null;
			}
		}

	}

	/**
	 * Returns the ancestor of node (or node itself) which is a child of
	 * parent, or the topmost ancestor if parent is not an ancestor of node.
	 */
	private Node getFormChild(Node node, Node parent) {
		Node r_Node = null;
		r_Node = node;

		while (r_Node.getParentNode() != null && r_Node.getParentNode() != parent) {
			r_Node = r_Node.getParentNode();
		}
		return r_Node;
	}

	/**
	 * Convenience method to determine if logging is on.
	 * @return true if the logging is on, false otherwise.
	 */
	private boolean isTracing() {
		if (tracer == null) {
			return false;
		} else {
			return tracer.isLogging();
		}
	}

	/**
	 * A quick convenience method to determine if the trace logger is
	 * currently tracing messages of a specific level
	 * @return true if messages at the level passed in are actually tracing
	 *         They depend on the current tracing level. This simply gates 
	 *         execution of operations such as message formatting that might
	 *         not actually get utilized due to the current filtering.
	 */
	private boolean isTracing(long msgLevel) {
		//If there is no internal tracer, you can't be tracing.
		if (tracer == null) {
			return false;
		} else {
			// The level test is asked of the director, and the tracer only has to exist.
			return TransProxyRASDirector.instance().isLoggable(msgLevel);
		}

	}

	/**
	 * Removes the text (or the text of a B element) just before each node
	 * of the given types below node and returns the collected text nodes.
	 */
	private Vector listOflabels(Node node, Vector v_Type) {
		Vector v_label = new Vector();
		Node current = findNodeOfTypes(node, v_Type);
		while (current != null) {
			Node next;
			// The next node is found before the preceding text or B is removed.
			next = DOMUtilities.findNextNodeOfTypes(current, node, v_Type);

			Node doomedNodeParent, previous;
			doomedNodeParent = current.getParentNode();
			previous = current.getPreviousSibling();
			if (previous != null) {
				// A preceding B is removed even when it holds no text. Its first text child, if
				// any, is the label.
				if (previous.getNodeName().equalsIgnoreCase("B")) {
					Node tentativeTextNode = previous.getFirstChild();
					if (tentativeTextNode != null && isTextNode(tentativeTextNode) == true) {
						v_label.addElement(tentativeTextNode);
					}

					doomedNodeParent.removeChild(previous);
				}

				// This still tests the original previous sibling, so each node yields at most one
				// label. Nodes with no label add nothing, so the n-th label is not always the n-th
				// input's.
				if (isTextNode(previous) == true) {
					v_label.addElement(previous);
					doomedNodeParent.removeChild(previous);
				}
			}
			current = next;
		}

		return v_label;

	}

}
