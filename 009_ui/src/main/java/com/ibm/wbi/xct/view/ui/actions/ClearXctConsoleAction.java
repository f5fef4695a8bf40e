/*
 * Toolbar action that empties the trace model shown by the view and then redraws the page empty.
 * update() enables it only when the current helper was loaded from a server location that comes
 * from the console. run() clears the model in a background job and hands the page refresh to the
 * UI thread. Enablement is recomputed only in the constructor and in update(), so callers must
 * call update() again whenever the helper or its location changes.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public class ClearXctConsoleAction extends Action {

	private XctView _view;
	/**
	 * Create a new instance of a clear console action
	 * @param view
	 */
	public ClearXctConsoleAction(XctView view) {
		super(Messages._UI_HT_ClearConsoleActionName);
		_view = view;
		setImageDescriptor(XctViewPlugin
				.getImageDescriptor("etool16/clear_obj.gif"));
		setDisabledImageDescriptor(XctViewPlugin
				.getImageDescriptor("dtool16/clear_obj.gif"));
		setToolTipText(Messages._UI_HT_ClearConsoleActionName);
		// Sets the initial enabled state, so the view passed in must not be null.
		update();
	}
	/**
	 * Update the action
	 */
	public void update() {
		if (_view.getCurrentHelper() == null) {
			setEnabled(false);
		} else {
			XctLoadLocation loc = _view.getCurrentHelper().getCurrentLocation();
			// Any other kind of location, such as a file load, leaves the action disabled.
			if (loc instanceof XctServerLoadLocation) {
				XctServerLoadLocation svrLoc = (XctServerLoadLocation) loc;
				setEnabled(svrLoc.isFromConsole());
				
			} else {
				setEnabled(false);
			}
		}
	}		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		Job job = new Job(Messages._UI_HT_LoadJobTitle) {
			protected IStatus run(IProgressMonitor monitor) {
				if (_view == null)
					return Status.OK_STATUS;
				final XctViewPage page = _view.getCurrentViewPage();
				final XctHelper helper = page.getHelper();
				IProgressMonitor m = monitor;
				if (m == null) {
					m = new NullProgressMonitor();
				}
				// The task has five units: four go to clearing the model and one to scheduling the
				// refresh.
				m.beginTask("", 5); //$NON-NLS-1$
				try {
					helper.clearBaseXctModel(new SubProgressMonitor(m, 4));
					
					// The page and its viewer are SWT widgets, so they must be updated on the UI
					// thread and not in this job thread.
					final Runnable setPageInputRunnable = new Runnable() {
						public void run() {
							page.setPageInput(helper.getBaseXctModel());
							page.setSelection(null, StructuredSelection.EMPTY);
						}
					};
					Display.getDefault().asyncExec(setPageInputRunnable);
				    m.worked(1);
				} catch (Exception e) {
					// If clearing throws, the refresh is never scheduled and the job returns an
					// error status.
					return new Status(IStatus.ERROR, "com.ibm.wbi.xct.view.ui", 0, Messages._UI_HT_LoadJobCannotLoadTraceError, e);
				} finally {
					m.done();
				}
				return Status.OK_STATUS;
			}
		};
		// Marks the job as started by the user, so the platform may show its progress.
		job.setUser(true);
		job.schedule();
	}
}
