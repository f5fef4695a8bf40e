/*
 * Holds one DOM node as a parent reference that callers can read and replace.
 */
package com.ibm.transform.textengine.mutator.wml;

import org.w3c.dom.Node;

class TableInsertState {
    /**
     * Stays null until setParent stores a node.
     */
    private Node m_parent = null;
	
    public TableInsertState() {
    }
        
    public Node getParent() {
        return m_parent;
    }
    
    public void setParent(Node parent) {
        m_parent = parent;
    }
}
