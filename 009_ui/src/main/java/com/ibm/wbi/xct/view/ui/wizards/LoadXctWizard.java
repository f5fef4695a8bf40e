package com.ibm.wbi.xct.view.ui.wizards;

import com.ibm.bpm.common.history.History;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

/**
 *
 * This class is used as a wizard for the load trace action.
 */
public class LoadXctWizard extends Wizard
{
  /**
   * The (custom) wizard page.
   */
  private LoadXctWizardPage _page;

  /**
   * The XctView
   */
  private XctView           _view;

  /**
   * The message passed on to the wizard page
   */
  private String            _message;

  /**
   * The constructor
   *
   * @param fileOrDirMsg the message passed on to the wizard page
   * @param view the XctView
   */
  public LoadXctWizard(String fileOrDirMsg, XctView view)
  {
    _view    = view;
    _message = fileOrDirMsg;

    // The title and banner image are set in the constructor so they are in place before the wizard
    // dialog is created.
    setWindowTitle(Messages._UI_HT_LoadTraceDialogWindowTitle);
    setDefaultPageImageDescriptor(XctViewPlugin.getImageDescriptor("wizban/loadlog_wiz.gif")); //$NON-NLS-1$

    // request a progress monitor
    this.setNeedsProgressMonitor(true);
  }
  
  /**
   * {@inheritDoc}
   */
  public void addPages()
  {
    // The page is built with the helper current when the pages are added, so a later helper change
    // does not reach an open wizard.
    _page = new LoadXctWizardPage(_view.getCurrentHelper(), _message);
    addPage(_page);
    super.addPages();
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean performFinish()
  {
    // define the runnable
    IRunnableWithProgress runnable = new IRunnableWithProgress()
    {
      // Runs in the UI thread because the container is run with fork set to false, so the view may
      // be touched directly.
      public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
      {
        // get the load location
        XctLoadLocation loc = _page.getLoadLocation();

        // call the view to load the trace; a failed load keeps the wizard open with its error
        IStatus status = _view.loadHorizontalTrace(loc, true, monitor);
        if (status.getSeverity() == IStatus.ERROR)
          throw new InvocationTargetException(status.getException(), status.getMessage());
      }
    };

    // invoke the runnable
    try
    {
      // Not forked and not cancelable; the wizard blocks until the load finishes.
      getContainer().run(false, false, runnable);
      return true;
    }
    catch (InvocationTargetException ex)
    {
      // The failure is logged and shown, then false keeps the wizard open so the user can change
      // the location and retry.
      History.logException(ex.getMessage(), ex, new Object[0]);
      Status status = new Status(Status.ERROR, "com.ibm.wbi.xct.view.ui", ex.getMessage(), ex); //$NON-NLS-1$
      XctViewPlugin.openErrorDialog(_view.getSite().getShell(), ex.getMessage(), status);
    }
    catch (InterruptedException ex)
    {
      // nothing to handle, the wizard is closed
      return true;
    }

    // false means the wizard will not be closed
    return false;
  }
}
