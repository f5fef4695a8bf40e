// Stand-in for the installation agent API: message binding, done by the Eclipse NLS.
package com.ibm.cic.common.core.model.internal;

public class NLS {
  public static String bind(String message, Object binding) {
    return org.eclipse.osgi.util.NLS.bind(message, binding);
  }
}
