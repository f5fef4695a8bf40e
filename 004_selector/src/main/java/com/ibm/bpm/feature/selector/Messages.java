package com.ibm.bpm.feature.selector;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the feature selectors, filled by name from the messages bundle.
 */
public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.ibm.bpm.feature.selector.messages"; //$NON-NLS-1$

  public static String block_remove_feature_message;
  public static String block_add_feature_message;
  public static String profile_exists_message;
  public static String bspace_ifix_required_message;

  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
