/*
 * Holds two independent flags, within a row and within a data cell, both false when new; the copy
 * constructor takes a snapshot that later changes to the source leave untouched.
 */
package com.ibm.transform.textengine.mutator.voicexml;

class TableState {
  private boolean m_inData;
  private boolean m_inRow;

  public TableState() {
    m_inData = false;
    m_inRow = false;
  }
  public TableState(TableState s) {
    m_inData = s.m_inData;
    m_inRow = s.m_inRow;
  }
  public boolean inRow() {
    return m_inRow;
  }
  public boolean inData() {
    return m_inData;
  }
  public void setInRow(boolean inRow) {
    m_inRow = inRow;
  }
  public void setInData(boolean inData) {
    m_inData = inData;
  }
}
