package com.ibm.transform.textengine.mutator.voicexml;

import org.w3c.dom.Node;

/**
 * Holds the parent node that nodes are being moved under. It starts as null until setParent is
 * called.
 */
class TableInsertState {
  /**
   * The parent node that we are moving nodes around to.
   */
  private Node m_parent;

  public TableInsertState() {
    m_parent = null;
  }
  public Node getParent() {
    return m_parent;
  }
  public void setParent(Node parent) {
    m_parent = parent;
  }
}
