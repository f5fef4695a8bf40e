package com.ibm.transform.textengine.mutator.wml;

/**
 * Tracks whether the walk in processChild is inside a TR or TD, so that nested ones can be
 * unwrapped. A copy is made for each subtree.
 */
class TableState {
    private boolean m_inData;
    private boolean m_inRow;

    /**
     * Initialize a TableState object with default table state values.
     */
    public TableState() {
        m_inData = false;
        m_inRow = false;
    }

    /**
     * Initialize a TableState object with current values.
     *
     * @param s indicates the current table state object to base this one on.
     */
    public TableState(TableState s) {
        m_inData = s.m_inData;
        m_inRow = s.m_inRow;
    }

    /** is the current node inside a TR? **/
    public boolean inRow() {
        return m_inRow;
    }

    /** is the current node inside a TD? **/
    public boolean inData() {
        return m_inData;
    }

    /** sets whether the current node is inside a TR. **/
    public void setInRow(boolean inRow) {
        m_inRow = inRow;
    }

    /** sets whether the current node is inside a TD. **/
    public void setInData(boolean inData) {
        m_inData = inData;
    }

    public String toString() {
        return "TableState: inRow = " + m_inRow + ", inData = " + m_inData;
    }

}
