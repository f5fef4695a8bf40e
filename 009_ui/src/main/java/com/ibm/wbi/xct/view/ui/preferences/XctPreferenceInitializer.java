/*
 * Registers default values for the two view preferences in the plugin's preferences, and both
 * defaults are true.
 */
package com.ibm.wbi.xct.view.ui.preferences;

import com.ibm.wbi.xct.view.ui.XctViewPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class XctPreferenceInitializer extends AbstractPreferenceInitializer
{
  private static final String copyright = 
      "Licensed Material - Property of Examplesoft  " +  //$NON-NLS-1$
      "5724-I66 " + //$NON-NLS-1$
      "(C) Copyright Examplesoft Corporation 2005, 2010 - All Rights Reserved. " + //$NON-NLS-1$
      "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Corp.".intern(); //$NON-NLS-1$
  
  @Override
  public void initializeDefaultPreferences()
  {
    Preferences prefs = XctViewPlugin.getDefault().getPluginPreferences();
    // Only defaults are set here, so any value a user has already stored still takes precedence
    // over them.
    prefs.setDefault(XctPreferences.USE_AS_CONSOLE, true);
    prefs.setDefault(XctPreferences.BRING_TO_TOP, true);
  }

}
