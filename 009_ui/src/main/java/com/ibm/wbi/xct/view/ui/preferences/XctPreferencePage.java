/*
 * Shows a preference page with two check boxes bound to the use-as-console and bring-to-top keys.
 * createContents builds the boxes and then loads the stored values into them, performDefaults
 * loads the defaults instead, and performOk writes both selections back. The bring-to-top box is
 * enabled only while use-as-console is checked. A selection listener keeps this rule for user
 * clicks, and it is re-applied whenever values are loaded in code.
 */
package com.ibm.wbi.xct.view.ui.preferences;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class XctPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
  private static final String copyright = 
      "Licensed Material - Property of Examplesoft  " +  //$NON-NLS-1$
      "5724-I66 " + //$NON-NLS-1$
      "(C) Copyright Examplesoft Corporation 2005, 2010 - All Rights Reserved. " + //$NON-NLS-1$
      "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Corp.".intern(); //$NON-NLS-1$

  /**
   * Both buttons stay null until createConsoleGroup runs, and dispose sets them back to null.
   */
  private Button _useConsole = null;
  private Button _bringToTop = null;
  
  /**
   * Restores the check boxes from defaults and re-syncs the enabled state of the
   * bring-to-top box.
   */
  protected void performDefaults()
  {
    _useConsole.setSelection(getPreferenceStore().getDefaultBoolean(XctPreferences.USE_AS_CONSOLE));
    _bringToTop.setSelection(getPreferenceStore().getDefaultBoolean(XctPreferences.BRING_TO_TOP));
    _bringToTop.setEnabled(_useConsole.getSelection());
  }
  
  /**
   * Must run after createConsoleGroup has created the buttons. Setting a selection in code fires
   * no selection event, so the enabled state of bring-to-top is set here as well.
   */
  protected void initializeValues()
  {
    _useConsole.setSelection(getPreferenceStore().getBoolean(XctPreferences.USE_AS_CONSOLE));
    _bringToTop.setSelection(getPreferenceStore().getBoolean(XctPreferences.BRING_TO_TOP));
    _bringToTop.setEnabled(_useConsole.getSelection());
  }
  
  /**
   * Both values are stored even while bring-to-top is disabled, so its last selection is kept for
   * when use-as-console is checked again.
   */
  public boolean performOk()
  {
    getPreferenceStore().setValue(XctPreferences.USE_AS_CONSOLE, _useConsole.getSelection());
    getPreferenceStore().setValue(XctPreferences.BRING_TO_TOP, _bringToTop.getSelection());
    
    return true;
  }

  protected Control createContents(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    createConsoleGroup(composite);
    
    // This call must follow createConsoleGroup, since initializeValues dereferences both buttons.
    initializeValues();
    
    return composite;
  }

  /**
   * Returns the same store that XctPreferences.getPreferenceStore gives, so the page and other
   * readers of these keys share values.
   */
  protected IPreferenceStore doGetPreferenceStore()
  {
    return XctViewPlugin.getDefault().getPreferenceStore();
  }
  
  protected void createConsoleGroup(Composite parent)
  {
    Composite group = new Composite(parent, SWT.NONE);
    group.setLayout(new GridLayout());
    group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    _useConsole = new Button(group, SWT.CHECK);
    _useConsole.setText(Messages._UI_HT_UseAsConsoleLabel);
    _useConsole.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // This listener fires only for user clicks, which is why the enabled state is also set
    // wherever the selection changes in code.
    _useConsole.addSelectionListener
    (
      new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          _bringToTop.setEnabled(_useConsole.getSelection());
        }
      }
    );
    // Attaches help context ids so the workbench help shows the matching topic for each box.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(_useConsole, "com.ibm.wbi.xct.view.ui.pref0005"); //$NON-NLS-1$
    
    _bringToTop = new Button(group, SWT.CHECK);
    _bringToTop.setText(Messages._UI_HT_AlwaysBringToTopLabel);
    _bringToTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    PlatformUI.getWorkbench().getHelpSystem().setHelp(_bringToTop, "com.ibm.wbi.xct.view.ui.pref0010"); //$NON-NLS-1$
  }

  public void init(IWorkbench workbench) 
  {
    // not used   
  }

  /**
   * Disposes the boxes only if they were created and are still alive, then the page itself. The
   * null checks cover a page whose contents were never built.
   */
  public void dispose() 
  {
    if (_useConsole != null && !_useConsole.isDisposed())
      _useConsole.dispose();
    if (_bringToTop != null && !_bringToTop.isDisposed())
      _bringToTop.dispose();
    
    super.dispose();
    
    _useConsole = null;
    _bringToTop = null;
  }
}
