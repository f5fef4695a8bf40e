/*
 * Narrows the inherited DB2ExpressCheckSelector to the feature id wps.profile.feature by
 * overriding getFeatureID, and inherits all other behaviour.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.db2.check.DB2ExpressCheckSelector;

public class BPMPCDB2ExpCheckSelector extends DB2ExpressCheckSelector {
  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2010."; //$NON-NLS-1$

  public String getFeatureID() {
    return "wps.profile.feature"; //$NON-NLS-1$
  }

}
