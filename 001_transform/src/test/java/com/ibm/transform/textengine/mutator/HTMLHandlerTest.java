/*
 * Checks HTMLHandler's parsing and its mutator walk on small pages. Parsing drops the doctype,
 * upper-cases element and attribute names, and keeps entity text escaped. The walk test registers
 * mutators by catalyst and records, through $DEFAULT and $TEXT mutators, which nodes the walk
 * reaches after each mutator returns a new node, null, a detached node or an exception.
 */
package com.ibm.transform.textengine.mutator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class HTMLHandlerTest {

    /**
     * Turns a lambda into a DOMMutator that fires for the given catalyst.
     */
    private static DOMMutator mutator(String catalyst, BiFunction<Object, Node, Node> f) {
        return new DOMMutator(catalyst) {
            public Node mutate(Object context, Node node) {
                return f.apply(context, node);
            }
        };
    }

    private static Document parse(HTMLHandler h, String html) throws Exception {
        return h.parse(new ByteArrayInputStream(html.getBytes("ISO-8859-1")), "ISO-8859-1");
    }

    @Test
    void parsesToUpperCaseNamesAndEscapedText() throws Exception {
        Document doc = parse(new HTMLHandler(), "<!DOCTYPE html><p Class=x>a &amp; &lt;b&gt;&nbsp;&copy;</p>");
        assertNull(doc.getDoctype());
        Element p = (Element) DOMUtilities.findNodeOfType(doc, "P");
        assertEquals("P", p.getNodeName());
        assertEquals("x", p.getAttribute("CLASS"));
        assertEquals("a &amp; &lt;b&gt;&nbsp;&copy;", p.getFirstChild().getNodeValue());
        // DOMPrinter prints the upper-cased names back in lower case.
        assertEquals("<p class=\"x\">a &amp; &lt;b&gt;&nbsp;&copy;</p>", new DOMPrinter().printNodes(p));
    }

    @Test
    void walkFollowsTheNodeEachMutatorReturns() throws Exception {
        HTMLHandler h = new HTMLHandler();
        StringBuilder seen = new StringBuilder();
        // I becomes B, which is processed as new; U is removed (null): the walk goes on after it;
        // S returns itself detached; EM throws and its children are still walked; the first
        // $DEFAULT registered keeps the catalyst.
        h.addMutator(mutator("I", (c, n) -> {
            Element b = n.getOwnerDocument().createElement("B");
            DOMUtilities.moveChildren(n, b);
            n.getParentNode().replaceChild(b, n);
            return b;
        }));
        h.addMutator(mutator("U", (c, n) -> { n.getParentNode().removeChild(n); return null; }));
        h.addMutator(mutator("S", (c, n) -> { n.getParentNode().removeChild(n); return n; }));
        h.addMutator(mutator("EM", (c, n) -> { throw new IllegalStateException("fails"); }));
        h.addMutator(mutator("$DEFAULT", (c, n) -> { seen.append(n.getNodeName()).append(' '); return n; }));
        h.addMutator(mutator("$TEXT", (c, n) -> { seen.append(n.getNodeValue()).append(' '); return n; }));
        // A second $DEFAULT returning null, which must not replace the recording one.
        h.addMutator(mutator("$DEFAULT", (c, n) -> null));
        Document doc = parse(h, "<body><i>1</i><u>2</u><s>3</s><em>4</em>5</body>");
        h.mutate(doc, new MutatorContext(null));
        // HTML and HEAD appear though the page omits them, so the parser adds them; 2 and 3 are
        // missing because U and S left the tree before their children were walked.
        assertEquals("HTML HEAD BODY B 1 4 5 ", seen.toString());
    }
}
