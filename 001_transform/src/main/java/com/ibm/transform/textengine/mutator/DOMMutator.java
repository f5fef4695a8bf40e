package com.ibm.transform.textengine.mutator;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The base of every mutator: the engine hands each node whose name matches one of the catalysts to
 * mutate, and goes on at the node it returns. The pseudo-catalysts $TEXT, $COMMENT and $DEFAULT
 * stand for text nodes, comments, and elements with no mutator of their own.
 */
public abstract class DOMMutator extends DOMUtilities {

    private String catalyst;

    public DOMMutator() {
    }

    public DOMMutator(String catalyst) {
        this.catalyst = catalyst;
    }

    public void setCatalystString(String catalyst) {
        this.catalyst = catalyst;
    }

    /** The names of the nodes this mutator handles. */
    public Vector getCatalyst() {
        Vector v = new Vector();
        if (catalyst != null)
            v.addElement(catalyst);
        return v;
    }

    /**
     * Rewrites node; returns node to go on into its children, another node to process next, or
     * null to go on after node as it stood before the call.
     */
    public abstract Node mutate(Object context, Node node);

    /** The MIME type this mutator produces; null when it produces none in particular. */
    public String getContentType() {
        return null;
    }

    public static boolean isTextNode(Node node) {
        return node != null && (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE);
    }

    /** A comment that tells of a node left out of the output. */
    public Node generateCommentForDiscardedNode(Node node) {
        return node.getOwnerDocument().createComment(" discarded: " + replaceText("--", "- -", dumpNode(node)) + " ");
    }

    public boolean getBooleanPreference(Object context, String key, boolean dflt) {
        String value = ((MutatorContext) context).getPreference(key);
        return value == null ? dflt : Boolean.valueOf(value.trim()).booleanValue();
    }

    public float getFloatPreference(Object context, String key, float dflt) {
        String value = ((MutatorContext) context).getPreference(key);
        try {
            return value == null ? dflt : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
