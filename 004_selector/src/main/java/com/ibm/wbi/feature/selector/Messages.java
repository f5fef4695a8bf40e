/*
 * Eclipse NLS message holder: the static initializer fills each public static String field from
 * the properties bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.ibm.wbi.feature.selector;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  public static final String COPYRIGHT = "(c) Copyright Acme Widgets 2009."; //$NON-NLS-1$
  private static final String BUNDLE_NAME = "com.ibm.wbi.feature.selector.messages"; //$NON-NLS-1$

  /**
   * Its key in the bundle must keep this exact name. SamplesFeatureSelectorWas85 binds it as the
   * text of its error status.
   */
  public static String block_add_samples_feature_message; 

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
