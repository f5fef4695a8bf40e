/*
 * Specializes DB2CheckSelector: it reports wps.profile.feature as its feature id and answers true
 * from getIsDB2Required.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.db2.check.DB2CheckSelector;

public class BPMPSDB2CheckSelector extends DB2CheckSelector {
  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2010.";

  /**
   * This is a fixed answer with no condition checked, so every evaluation treats the requirement
   * as on.
   */
  public boolean getIsDB2Required()
  {
    return true;
  }

  public String getFeatureID() {
    return "wps.profile.feature"; //$NON-NLS-1$
  }

}
