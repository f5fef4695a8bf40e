package com.ibm.transform.textengine.mutator;

import org.w3c.dom.Node;

/**
 * Estimates the size of a DOM tree as a printer would print it.
 */
public abstract class DOMCounter {
    public abstract int countNode(Node node);

    protected int countChildren(Node node) {
        int size = 0;
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
            size += countNode(c);
        return size;
    }
}
