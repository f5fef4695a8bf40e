/*
 * Holds the two preference keys shared by the initializer and the page, and gives access to the
 * plugin's preference store.
 */
package com.ibm.wbi.xct.view.ui.preferences;

import com.ibm.wbi.xct.view.ui.XctViewPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class XctPreferences
{
  public static final String USE_AS_CONSOLE = "useAsConsole"; //$NON-NLS-1$
  public static final String BRING_TO_TOP = "bringToTop"; //$NON-NLS-1$
  
  public static IPreferenceStore getPreferenceStore()
  {
    return XctViewPlugin.getDefault().getPreferenceStore();
  }
}
