package com.ibm.transform.textengine.mutator;

import com.ibm.wbi.TransProxyRASDirector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.cyberneko.html.HTMLConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The HTML front end of a transcoder: parses HTML into a DOM tree with upper-case element and
 * attribute names and escaped text, and walks the tree through the registered mutators.
 */
public class HTMLHandler {

    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

    private final Map<String, DOMMutator> mutators = new HashMap<>();

    /** Registers m under each of its catalysts; a catalyst already taken stays with its mutator. */
    public void addMutator(DOMMutator m) {
        Vector catalysts = m.getCatalyst();
        for (int i = 0; i < catalysts.size(); i++)
            mutators.putIfAbsent(((String) catalysts.elementAt(i)).toUpperCase(), m);
    }

    /** Parses HTML bytes; charset is the one to assume when the page names none. */
    public Document parse(InputStream in, String charset) throws IOException {
        HTMLConfiguration config = new HTMLConfiguration();
        config.setProperty("http://cyberneko.org/html/properties/names/elems", "upper");
        config.setProperty("http://cyberneko.org/html/properties/names/attrs", "upper");
        config.setProperty("http://cyberneko.org/html/properties/default-encoding", charset);
        config.setFeature("http://xml.org/sax/features/namespaces", false);
        DOMParser parser = new DOMParser(config);
        try {
            parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", "org.apache.xerces.dom.DocumentImpl");
            parser.parse(new InputSource(in));
        } catch (SAXException e) {
            throw new IOException(e);
        }
        Document doc = parser.getDocument();
        if (doc.getDoctype() != null)
            doc.removeChild(doc.getDoctype());
        escapeText(doc);
        return doc;
    }

    /** Puts text back in source form: &amp; &lt; &gt; and the entities the printers know. */
    private static void escapeText(Node node) {
        if (node.getNodeType() == Node.TEXT_NODE) {
            String s = node.getNodeValue();
            s = DOMUtilities.replaceText("&", "&amp;", s);
            s = DOMUtilities.replaceText("<", "&lt;", s);
            s = DOMUtilities.replaceText(">", "&gt;", s);
            s = DOMUtilities.replaceText("\u00A0", "&nbsp;", s);
            s = DOMUtilities.replaceText("\u00A9", "&copy;", s);
            s = DOMUtilities.replaceText("\u00AE", "&reg;", s);
            node.setNodeValue(DOMUtilities.replaceText("\u00B0", "&deg;", s));
        }
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
            escapeText(c);
    }

    private DOMMutator mutatorFor(Node node) {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            DOMMutator m = mutators.get(node.getNodeName().toUpperCase());
            return m != null ? m : mutators.get("$DEFAULT");
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
            return mutators.get("$TEXT");
        case Node.COMMENT_NODE:
            return mutators.get("$COMMENT");
        default:
            return null;
        }
    }

    /**
     * Walks doc top-down in document order. A mutator's result: the node itself, go on into its
     * children; another node in the tree, process it next; null or a node out of the tree, go on
     * after the node as it stood before the call.
     */
    public void mutate(Document doc, MutatorContext context) {
        Node node = doc.getFirstChild();
        while (node != null) {
            DOMMutator m = mutatorFor(node);
            if (m != null) {
                Node parent = node.getParentNode();
                Node after = node.getNextSibling();
                Node result = null;
                try {
                    result = m.mutate(context, node);
                } catch (RuntimeException e) {
                    ras.msgLog().exception(4L, this, "mutate", e);
                    ras.trcLog().text(512L, this, "mutate", "Error processing: " + DOMUtilities.dumpNode(node));
                    result = node;
                }
                if (result != node || !inTree(node, doc)) {
                    if (result != null && result != node && inTree(result, doc))
                        node = result;
                    else if (after != null && inTree(after, doc))
                        node = after;
                    else {
                        while (parent != null && !inTree(parent, doc))
                            parent = parent.getParentNode();
                        node = parent == null ? null : next(parent, false, doc);
                    }
                    continue;
                }
            }
            node = next(node, true, doc);
        }
    }

    private static boolean inTree(Node node, Document doc) {
        while (node != null && node != doc)
            node = node.getParentNode();
        return node == doc;
    }

    /** The node after node in document order, into its children if descend. */
    private static Node next(Node node, boolean descend, Document doc) {
        if (descend && node.getFirstChild() != null)
            return node.getFirstChild();
        while (node != null && node != doc) {
            if (node.getNextSibling() != null)
                return node.getNextSibling();
            node = node.getParentNode();
        }
        return null;
    }
}
