package com.ibm.bpm.db2.check;

/**
 * The feature named by getFeatureID always needs the bundled DB2 Express feature, installed or
 * selected in the current operation.
 */
public class DB2ExpressCheckSelector extends DB2CheckSelector {
  public static final String DB2_EXPRESS_FEATURE = "db2exp.feature"; //$NON-NLS-1$

  public DB2ExpressCheckSelector() {
    super(DB2_EXPRESS_FEATURE);
  }

  public boolean getIsDB2Required() {
    return true;
  }
}
