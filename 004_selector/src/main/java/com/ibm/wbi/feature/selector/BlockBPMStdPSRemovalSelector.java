/*
 * Ties this selector to the feature id bpmStd.pserver.feature and returns false from both
 * canRemove and canAdd; everything else comes from BlockFeatureRemovalSelector.
 */
package com.ibm.wbi.feature.selector;

import com.ibm.bpm.feature.selector.BlockFeatureRemovalSelector;

public class BlockBPMStdPSRemovalSelector extends BlockFeatureRemovalSelector {

  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2010."; //$NON-NLS-1$

  public BlockBPMStdPSRemovalSelector() {
    super();    
  }

  public String getFeatureId() {
    return "bpmStd.pserver.feature"; //$NON-NLS-1$
  }

  /**
   * Constant false with no condition checked, so the answer is the same for every context.
   */
  public boolean canRemove() {
    return false;
	}

  public boolean canAdd() {
	return false;
  }

}
