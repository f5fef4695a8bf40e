package com.ibm.transform.textengine.mutator;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static helpers of the text engine for walking and rewriting a DOM tree.
 */
public class DOMUtilities {

    /** A one-line description of node, for logs. */
    public static String dumpNode(Node node) {
        if (node == null)
            return "null";
        StringBuilder sb = new StringBuilder(node.getNodeName());
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
                sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(attrs.item(i).getNodeValue()).append('"');
        } else if (node.getNodeValue() != null) {
            sb.append(" \"").append(node.getNodeValue()).append('"');
        }
        return sb.toString();
    }

    /** The subtree under node, one node a line, indented by depth; "null" for null. */
    public static String dumpSubtree(Node node) {
        StringBuilder sb = new StringBuilder();
        dumpSubtree(node, "", sb);
        return sb.toString();
    }

    private static void dumpSubtree(Node node, String indent, StringBuilder sb) {
        sb.append(indent).append(dumpNode(node)).append('\n');
        if (node != null)
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
                dumpSubtree(c, indent + "  ", sb);
    }

    /** Replaces every occurrence of find in text by replacement, left to right, without rescanning. */
    public static String replaceText(String find, String replacement, String text) {
        if (text == null || find == null || find.length() == 0)
            return text;
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (int at = text.indexOf(find); at >= 0; at = text.indexOf(find, from)) {
            sb.append(text, from, at).append(replacement);
            from = at + find.length();
        }
        return sb.append(text.substring(from)).toString();
    }

    /**
     * Moves the children of node into its parent in its place and removes node; returns the first
     * moved child, or null when there was none.
     */
    public static Node moveChildrenInPlaceOf(Node node) {
        Node parent = node.getParentNode();
        Node first = node.getFirstChild();
        while (node.getFirstChild() != null)
            parent.insertBefore(node.getFirstChild(), node);
        parent.removeChild(node);
        return first;
    }

    /** Appends all children of from to to, in order. */
    public static void moveChildren(Node from, Node to) {
        while (from.getFirstChild() != null)
            to.appendChild(from.getFirstChild());
    }

    /** The first node in pre-order from root, root included, named name (ignoring case). */
    public static Node findNodeOfType(Node root, String name) {
        if (root == null)
            return null;
        if (root.getNodeName().equalsIgnoreCase(name))
            return root;
        for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
            Node found = findNodeOfType(c, name);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first node in pre-order from root, root included, whose name is in names. */
    public static Node findNodeOfTypes(Node root, Vector names) {
        if (root == null)
            return null;
        if (isNodeOfTypes(root, names))
            return root;
        for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
            Node found = findNodeOfTypes(c, names);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The next node after start in document order, within root's subtree, whose name is in names. */
    public static Node findNextNodeOfTypes(Node start, Node root, Vector names) {
        Node node = nextNode(start, root);
        while (node != null && !isNodeOfTypes(node, names))
            node = nextNode(node, root);
        return node;
    }

    private static Node nextNode(Node node, Node root) {
        if (node.getFirstChild() != null)
            return node.getFirstChild();
        while (node != null && node != root) {
            if (node.getNextSibling() != null)
                return node.getNextSibling();
            node = node.getParentNode();
        }
        return null;
    }

    /** Whether node's name is in names, ignoring case. */
    public static boolean isNodeOfTypes(Node node, Vector names) {
        for (int i = 0; i < names.size(); i++)
            if (node.getNodeName().equalsIgnoreCase((String) names.elementAt(i)))
                return true;
        return false;
    }

    /** Whether a proper ancestor of node is named name (ignoring case). */
    public static boolean hasAncestorOfType(Node node, String name) {
        for (Node p = node.getParentNode(); p != null; p = p.getParentNode())
            if (p.getNodeName().equalsIgnoreCase(name))
                return true;
        return false;
    }

    public static void removeAttributes(Element element) {
        NamedNodeMap attrs = element.getAttributes();
        while (attrs.getLength() > 0)
            element.removeAttribute(attrs.item(0).getNodeName());
    }

    /** Removes every attribute whose name is not in keep (ignoring case). */
    public static void removeAttributesExcept(Element element, Vector keep) {
        NamedNodeMap attrs = element.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            String name = attrs.item(i).getNodeName();
            boolean kept = false;
            for (int k = 0; k < keep.size() && !kept; k++)
                kept = name.equalsIgnoreCase((String) keep.elementAt(k));
            if (!kept)
                element.removeAttribute(name);
        }
    }

    /** Whether node has an intrinsic event attribute (onclick, onchange, ...). */
    public static boolean hasHtmlIntrinsicEventAttribute(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++)
            if (attrs.item(i).getNodeName().toUpperCase().startsWith("ON"))
                return true;
        return false;
    }

    /** Escapes the characters a URL cannot hold as they are (spaces, controls, non-ASCII); '&' stays. */
    public static String escapeURL(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>')
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                  .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            else
                sb.append((char) c);
        }
        return sb.toString();
    }
}
