package com.ibm.transform.textengine.mutator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Prints a DOM tree as markup with lower-case names. Subclasses print the nodes of their markup
 * and hand the rest here. Text is printed as it stands: the engine keeps it escaped.
 */
public class DOMPrinter {

    private String characterSet;

    public String getContentType() {
        return "text/xml";
    }

    /** The output character set, or null when none is set. */
    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String printNodes(Node node) {
        return printNodes(node, true);
    }

    public String printNodes(Node node, boolean children) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
        case Node.DOCUMENT_FRAGMENT_NODE:
            return children ? printChildren(node) : "";
        case Node.ELEMENT_NODE:
            String name = node.getNodeName().toLowerCase();
            if (node.getFirstChild() == null)
                return nodeAsLowerCase(node).replaceFirst(">$", "/>");
            return nodeAsLowerCase(node) + (children ? printChildren(node) : "") + "</" + name + ">";
        case Node.TEXT_NODE:
            return node.getNodeValue();
        case Node.CDATA_SECTION_NODE:
            return "<![CDATA[" + node.getNodeValue() + "]]>";
        case Node.COMMENT_NODE:
            return "<!--" + node.getNodeValue() + "-->";
        case Node.PROCESSING_INSTRUCTION_NODE:
            return "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>";
        case Node.ENTITY_REFERENCE_NODE:
            return "&" + node.getNodeName() + ";";
        default: // the HTML DOCTYPE and the rest print nothing
            return "";
        }
    }

    /** Joins printNodes of every child of node. */
    public String printChildren(Node node) {
        StringBuilder sb = new StringBuilder();
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
            sb.append(printNodes(c, true));
        return sb.toString();
    }

    /** The start tag of node, names lower-cased, values through substituteAttributeValue. */
    public String nodeAsLowerCase(Node node) {
        StringBuilder sb = new StringBuilder("<").append(node.getNodeName().toLowerCase());
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            sb.append(' ').append(a.getNodeName().toLowerCase()).append("=\"")
              .append(DOMUtilities.replaceText("\"", "&quot;", substituteAttributeValue(a.getNodeValue()))).append('"');
        }
        return sb.append('>').toString();
    }

    /** Escapes an attribute value for the output. */
    public String substituteAttributeValue(String value) {
        value = DOMUtilities.replaceText("&", "&amp;", value);
        value = DOMUtilities.replaceText("<", "&lt;", value);
        return DOMUtilities.replaceText(">", "&gt;", value);
    }
}
