package com.ibm.bpm.db2.check;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the DB2 checks, filled by name from the messages bundle.
 */
public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.ibm.bpm.db2.check.messages"; //$NON-NLS-1$

  public static String db2_required_message;

  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
