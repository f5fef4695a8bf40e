/*
 * Returns false from canRemove for wps.profile.feature. Unlike the bpmExp and bpmStd selectors, it
 * does not override canAdd, which stays as BlockFeatureRemovalSelector defines it.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.BlockFeatureRemovalSelector;

public class BlockWPSProfileRemovalSelector extends BlockFeatureRemovalSelector {

  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2009."; //$NON-NLS-1$

  public BlockWPSProfileRemovalSelector() {
    super();    
  }

  public String getFeatureId() {
    return "wps.profile.feature"; //$NON-NLS-1$
  }

  public boolean canRemove() {
    return false;
	}

}
