/*
 * Returns false from canRemove for esb.profile.feature. Unlike the bpmExp and bpmStd selectors, it
 * does not override canAdd, which stays as BlockFeatureRemovalSelector defines it.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.BlockFeatureRemovalSelector;

public class BlockESBProfileRemovalSelector extends BlockFeatureRemovalSelector {

  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2009."; //$NON-NLS-1$

  public BlockESBProfileRemovalSelector() {
    super();    
  }

  public String getFeatureId() {
    return "esb.profile.feature"; //$NON-NLS-1$
  }

  public boolean canRemove() {
    return false;
	}

}
