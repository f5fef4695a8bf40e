/*
 * Refreshes a trace read from a server console, either once on demand or repeatedly from a
 * background job at a chosen rate, and carries selected, saved and expanded items over to the
 * reloaded model. The four rate radio actions share _delay with the outer class: choosing one
 * starts an XCTJob, which loops while _delay still equals its rate, calling doRefresh whenever
 * needRefresh says the console has changed. doRefresh reloads the model, then either selects the
 * newest record or uses XctVisitor to map old items onto new model objects, and hands the result
 * to the UI thread. The _refreshing flag keeps refreshes from overlapping.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAVisitor;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * This action handles the Refresh button and its refresh rate menu.
 */
public class  RefreshXctAction extends Action implements IMenuCreator {
	/**
	 * Sentinel rate meaning no automatic refresh; the other three are sleep intervals in
	 * milliseconds.
	 */
	private static final int NO_REFRESH = 999999;
	private static final int FIVE_SEC = 5000;
	private static final int TEN_SEC = 10000;
	private static final int TWENTY_SEC = 20000;
	/**
	 * When set, doRefresh does not jump to the newest record after new records arrive.
	 */
	private boolean _lock = false;
	/**
	 * True while doRefresh is working; needRefresh and doRefresh return early while it is set. It
	 * is set under synchronization and cleared in doRefresh's finally block.
	 */
	private boolean _refreshing = false;
	private XctView _view;
	private Menu _menu;
	private XctLoadLocation _location;
	/**
	 * Current rate, shared by all rate actions and their jobs. A job keeps looping only while this
	 * equals its own rate. Starting at five seconds also makes that entry the one initially
	 * checked.
	 */
	private int _delay = FIVE_SEC;
	RefreshAction _noRefresh;
	RefreshAction _fiveSecond;
	RefreshAction _tenSecond;
	RefreshAction _twentySecond;
	/**
	 * Job family name used by Job.getJobManager().find and answered by XCTJob.belongsTo.
	 */
	private static final String REFRESH_FAMILY = "wbi.xct.RefreshFamily";	

	// private class that selects a refresh rate and starts the refresh job
	private class RefreshAction extends Action {
		private int _refreshRate;
		
		// private class that handles the refresh thread
		private final class XCTJob extends Job implements IWorkbenchListener {
			private XCTJob(String name) {
				super(name);
			}

			/**
			 * A job belongs to the family only while _delay still equals its rate. After the user
			 * picks another rate, find no longer reports the old job, so a new one is scheduled,
			 * and the old job ends at its next loop check.
			 */
			public boolean belongsTo(Object family) {
				if (family instanceof String && 
					((String)family).equals(REFRESH_FAMILY) && 
						_delay == _refreshRate) {
					return true;
				}

				return false;				
			}

			protected IStatus run(IProgressMonitor monitor) {
				IStatus status = Status.OK_STATUS;
				IWorkbench workbench = PlatformUI.getWorkbench();
			
				if (workbench == null) {
					return status;
				}
				
				// Registered so that preShutdown can stop the loop; the finally block always
				// unregisters it.
				workbench.addWorkbenchListener(this);
				
				try {
					// The loop ends on workbench shutdown, when the action is disabled, when the
					// rate changes, or once dispose has cleared the view or location. The status
					// returned is that of the last refresh run.
					while (_isShuttingDown == false && isEnabled() == true && _delay == _refreshRate && _view != null && _location != null) {
						if (needRefresh(_location)) {
							status = doRefresh(monitor);
						}
						
						try {
							// The sleep length is read from _delay at each pass; an interrupt only
							// cuts the wait short so the loop conditions are checked again.
							Thread.sleep(_delay);
						} catch (InterruptedException ex) {
							// if interrupted, just loop. The _delay may have been changed.
						}
					}
					
					return status;
				} finally {
					workbench.removeWorkbenchListener(this);
				}
			}

			/**
			 * Sets the stop flag and interrupts the job's thread to wake it from its sleep.
			 * Job.getThread() returns null when the job is not running, and the catch absorbs the
			 * resulting exception. Returning true never vetoes shutdown.
			 */
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				try {
					_isShuttingDown = true;
					this.getThread().interrupt();
				} catch (Throwable t) {
					// do nothing
				}
				
				return true;
			}

			public void postShutdown(IWorkbench workbench) {				
			}
		}
		/**
		 * Per-action flag, set by this action's job when the workbench starts shutting down.
		 */
		boolean _isShuttingDown = false;
		private RefreshAction(String message, int refreshRate) {
			super(message, AS_RADIO_BUTTON);
			_refreshRate = refreshRate;
			// Checked state comes from the initial _delay, so only the five-second entry starts
			// checked.
			setChecked(_delay == _refreshRate);
		}

		
		/**
		 * Records the rate and updates the label. NO_REFRESH stops here, and a running job exits
		 * because its rate no longer matches. If a job for this rate is already found, none is
		 * added; otherwise a system job, hidden from the progress UI, is scheduled.
		 */
		public void run() {
			_delay = _refreshRate;
			updateRefreshLabel();
			
			if (_delay == NO_REFRESH) {
				return;
			}
			
			Job[] jobs = Job.getJobManager().find(REFRESH_FAMILY); 
			
			if (jobs.length > 0) {
				return;
			}

			Job job = new XCTJob(Messages._UI_HT_LoadJobTitle);
			job.setSystem(true);
			job.schedule();
		}
	}

	/**
	 * Walks a freshly loaded model to find, for each old selected, saved or expanded item, the new
	 * object that isEquals matches. Each match moves from a source list to the matching target
	 * list, and the walk stops once all source lists are empty.
	 */
	private class XctVisitor extends SCAVisitor {
		private List<Progress> sourceSelections = new LinkedList<Progress>();
		private List<Progress> sourceSaves = new LinkedList<Progress>();
		private List<Progress> sourceExpands = new LinkedList<Progress>();
		private List<Progress> targetSelections = new LinkedList<Progress>();
		private List<Progress> targetSaves = new LinkedList<Progress>();
		private List<Progress> targetExpands = new LinkedList<Progress>();
		private XctPropertyMap map = null;

		private XctVisitor(List<Progress> selections, List saves, List expands, XctPropertyMap map) {
			// The selections list passed in is used as given and shrinks as matches are removed;
			// saves and expands are copied into new lists.
			sourceSelections = selections;
			sourceSaves.addAll(saves);
			sourceExpands.addAll(expands);
			this.map = map;
		}
		
		public void accept(Computation comp) {
			super.accept(comp);
			visit(comp);
		}
		
		public void accept(SCA sca) {
			super.accept(sca);
			visit(sca);
		}		
				
		/**
		 * For each of the three source lists, at most one entry matching this node is moved (break
		 * after the first). The walk then goes into the begin and end records and then into each
		 * child progress.
		 */
		public void visit(Computation comp) {
			if (!shouldVisit()) return;

			Iterator i = sourceSaves.iterator(); 
			
			while (i.hasNext()) {
				Progress source = (Progress) i.next();

				if (isEquals(source, comp)) {
					targetSaves.add(comp);
					i.remove();
					break;
				}
			}			
			
			Iterator ii = sourceExpands.iterator(); 
			
			while (ii.hasNext()) {				
				Progress source = (Progress) ii.next();

				if (isEquals(source, comp)) {
					targetExpands.add(comp);
					ii.remove();
					break;
				}
			}
			
			
			Iterator j = sourceSelections.iterator();
			
			while (j.hasNext()) {
				Progress source = (Progress) j.next();

				if (isEquals(source, comp)) {
					targetSelections.add(comp);
					j.remove();
					break;
				}
			}			

			if (shouldVisit() && comp.getBegin() != null) visit(comp.getBegin());
			if (shouldVisit() && comp.getEnd() != null) visit(comp.getEnd());

			for (Iterator it = XctModelUtils.getSafeProgressList(comp).iterator(); it.hasNext();) {
				Progress progress = (Progress) it.next();
				if (shouldVisit()) accept(progress);
			}
		}

		public void visit(SCA sca) {
			if (!shouldVisit()) return;

			if (shouldVisit() && sca.getBegin() != null) visit(sca.getBegin());
			if (shouldVisit() && sca.getEnd() != null) visit(sca.getEnd());

			for (Iterator it = XctModelUtils.getSafeProgressList(sca).iterator(); it.hasNext();) {
				Progress progress = (Progress) it.next();
				if (shouldVisit()) accept(progress);
			}
		}
		
		
		public void visit(LogMessage message) {
			internalVisit(message);
		}

		public boolean visit(Marker marker) {
			return internalVisit(marker);
		}
		
		/**
		 * Applies the same one-per-list matching to log messages and markers. It returns false
		 * only when nothing is left to match.
		 */
		private boolean internalVisit(LogMessage message) {
			if (!shouldVisit()) return false;

			Iterator i = sourceSaves.iterator(); 
			
			while (i.hasNext()) {
				Progress source = (Progress) i.next();
				
				if (isEquals(source, message)) {
					targetSaves.add(message);
					i.remove();
					break;
				}
			}	
			
			Iterator ii = sourceExpands.iterator(); 
			
			while (ii.hasNext()) {
				Progress source = (Progress) ii.next();
	
				if (isEquals(source, message)) {
					targetExpands.add(message);
					ii.remove();
					break;
				}
			}
			
			Iterator j = sourceSelections.iterator();
			
			while (j.hasNext()) {
				Progress source = (Progress) j.next();

				if (isEquals(source, message)) {
					targetSelections.add(message);
					j.remove();
					break;
				}
			}			

			return true;
		}
		
		/**
		 * Becomes false once every source list is empty, which ends the traversal early.
		 */
		private boolean shouldVisit() {
			if (sourceSelections.size() <= 0 && sourceSaves.size() <= 0 && sourceExpands.size() <= 0) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * Two items match when they have the same class and timestamp, the same thread id if both
		 * have one, and the same trace lines. The same list object, or two empty lists, counts as
		 * a match. Otherwise each list's lines are joined with a trailing newline and compared:
		 * ["a","b"] and ["a","b"] both give "a\nb\n", while ["a"] vs ["a",""] gives "a\n" vs
		 * "a\n\n" and does not match.
		 */
		private boolean isEquals(Progress p1, Progress p2) {
			if (p1.getClass() != p2.getClass()) return false;
			if (map.getTimestamp(p1) != map.getTimestamp(p2)) return false;
		
			String threadId1 = map.getThreadId(p1);
			String threadId2 = map.getThreadId(p2);
			if (threadId1 != null && threadId2 != null && !threadId1.equals(threadId2)) return false;
			
			List list1 = map.getTraceLines(p1);
			List list2 = map.getTraceLines(p2);
		
			if (list1 == list2) return true;
			if (list1.isEmpty() && list2.isEmpty()) return true;

			String value1 = "";
			
			for (Iterator i = list1.iterator(); i.hasNext();) {
				String line = (String) i.next();
				value1 = value1 + line + "\n";
			}

			String value2 = "";
			
			for (Iterator i = list2.iterator(); i.hasNext();) {
				String line = (String) i.next();
				value2 = value2 + line + "\n";
			}
			
			if (value1.equals(value2)) return true;
				
			return false;			
		}		
	}
	
	public RefreshXctAction(XctView view) {
		super(Messages._UI_HT_ReloadHTButtonActionName, AS_DROP_DOWN_MENU);
		_view  = view;

		// The rate actions are created before update(), which enables them and may start polling.
		_noRefresh = new RefreshAction(Messages._UI_HT_ReloadHTButtonNoRefreshFeature, NO_REFRESH);
		_fiveSecond = new RefreshAction(Messages._UI_HT_ReloadHTButton5secFeature, FIVE_SEC);
		_tenSecond = new RefreshAction(Messages._UI_HT_ReloadHTButton10secFeature, TEN_SEC);
		_twentySecond = new RefreshAction(Messages._UI_HT_ReloadHTButton20secFeature, TWENTY_SEC);
		
		setMenuCreator(this);
		setImageDescriptor(XctViewPlugin.getImageDescriptor("elcl16/refresh_obj.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(XctViewPlugin.getImageDescriptor("dlcl16/refresh_obj.gif")); //$NON-NLS-1$
		setToolTipText(Messages._UI_HT_ReloadHTButtonActionName);
		update();
	}

	
	/**
	 * With no helper, the whole action is disabled. Rate entries are enabled only for a
	 * server-console location. If a timed rate is active, its action is run again so polling
	 * resumes for the new location; a job already running at that rate is found and no second one
	 * starts.
	 */
	public void update() {
		if (_view.getCurrentHelper() == null) {
			setEnabled(false);
			return;
		}
		
		_location = _view.getCurrentHelper().getCurrentLocation();
		_noRefresh.setEnabled(false);
		_fiveSecond.setEnabled(false);
		_tenSecond.setEnabled(false);
		_twentySecond.setEnabled(false);

		if (_location instanceof XctServerLoadLocation) {
			// enable refresh only when it is the XCT server console
			if (((XctServerLoadLocation)_location).isFromConsole() == true) {
				_noRefresh.setEnabled(true);
				_fiveSecond.setEnabled(true);
				_tenSecond.setEnabled(true);
				_twentySecond.setEnabled(true);

				// if anyone of the refresh actions are active then resume it.
				switch (_delay) {
				case (FIVE_SEC) :
					_fiveSecond.run();
					break;
				case (TEN_SEC) :
					_tenSecond.run();
					break;
				case (TWENTY_SEC) :
					_twentySecond.run();
					break;
				default:
					break;
				}
			}
		}
		
		// The manual refresh stays enabled for any location, and needRefresh returns true for
		// locations that are not server consoles.
		setEnabled(_location != null);
		updateRefreshLabel();
	}	
	
	/**
	 * Returns false while a refresh is running. For a server console it also returns false when
	 * the server is stopped or the console change token is null or equal to the last one seen. Any
	 * other location always returns true.
	 */
	public boolean needRefresh(XctLoadLocation location) {
		if (_refreshing == true) return false;
		
		if (location instanceof XctServerLoadLocation) {
			XctServerLoadLocation serverLocation = (XctServerLoadLocation) location;
			
			if (serverLocation.isFromConsole() == true) {
				XctServer server = serverLocation.getServer();
	
				// no refresh while the server is stopped
				if (server.getServerState() == XctServer.STATE_STOPPED) {
					return false;
				}
				
				String newToken = server.getConsoleChangeToken();
				String lastToken = serverLocation.getConsoleLastToken();
				
				if (newToken == null || newToken.equals(lastToken)) return false;
			}
		}
		
		return true;		
	}
	
	/**
	 * A manual refresh runs as a user job, so it shows in the progress UI.
	 */
	public void run() {
		if (needRefresh(_location) == false) return;
		
		Job refreshJob = new Job(Messages._UI_HT_LoadJobTitle) {
			protected IStatus run(IProgressMonitor monitor) {
				return doRefresh(monitor);
			}
		};
		
		refreshJob.setUser(true);
		refreshJob.schedule();
	}
	
	protected int getLastTotal(XctViewPage section) {
		Integer result = (Integer) section.getViewer().getData("totalRecords");
		// A missing value counts as 0 records.
		return result == null ? 0 : result.intValue();
	}

	protected ISelection getLastSelection(XctViewPage section) {
		return section.getViewer().getSelection();
	}
	
	protected IStatus doRefresh(IProgressMonitor monitor) {
		if (_view == null || _location == null) {
			return Status.OK_STATUS;
		}
		final XctViewPage section;
		final XctHelper helper;
		// The check and set happen together under the lock, so a manual refresh and the timer job
		// cannot both get past it.
		synchronized (this) {
			if (_refreshing == true) {
				return Status.OK_STATUS;
			}
			
			section = _view.getCurrentViewPage();
			
			if (section == null) {
				return Status.OK_STATUS;
			}
			
			helper = section.getHelper();
			_refreshing = true;
		}
		IProgressMonitor preMonitor = monitor != null ? monitor : new NullProgressMonitor();		
		// 200 units: 100 for reloading the model, and 100 for picking the newest record or running
		// the visitor.
		preMonitor.beginTask("",200);
		
		try {			
			final int totals[] = new int[1];
			final ISelection selections[] = new ISelection[1];
			
			// Viewer state must be read on the UI thread; the one-element arrays carry the values
			// out of the runnable.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					totals[0] = getLastTotal(section);
					selections[0] = getLastSelection(section);
				}
			});

			int lastTotal = totals[0];
			ISelection lastSelection = selections[0];			
			ISelection selection = lastSelection;
			final boolean reload = helper.reloadBaseXctModel(new SubProgressMonitor(preMonitor, 100));			
			final Inventory inventory = helper.getBaseXctModel();			
			List list = XctModelUtils.collectLogRecords(section.getHelper().getCurrentFilter(), inventory);
			
			// Unless locked, growth selects the newest record. For example, with lastTotal 40 and
			// 45 records now, the list is sorted by the view comparator and the 45th is selected.
			if (isLocked() == false && list.size() > lastTotal) {
				Collections.sort(list, section.getViewComparator());
				selection = new StructuredSelection(list.get(list.size() - 1));
				preMonitor.worked(100);
			} else {
				// Otherwise old state is mapped onto the new model, but only when the model was
				// not reloaded and the old selection starts with a Progress.
				if (reload == false && lastSelection instanceof IStructuredSelection && lastSelection.isEmpty() == false &&
					((IStructuredSelection) lastSelection).getFirstElement() instanceof Progress) {
					XctVisitor visitor = new XctVisitor(helper.getSelector().getAllSelectedObjects(), helper.getSavedProgresses(), helper.getExpandedProgresses(), helper.getPropertyMap());
					List rootComps = inventory.getRootComputations();					
					
					if (rootComps.size() > 0) {
						// Spreads 100 units over the roots. For example, 3 roots give 33 each; 250
						// roots give 0, which is raised to 1 so progress still moves.
						int increment = 100 / rootComps.size();
						
						if (increment == 0) {
							increment = 1;
						} 

						for (Iterator i = rootComps.iterator(); i.hasNext();) {
							Computation comp = (Computation) i.next();
							visitor.accept(comp);							
							preMonitor.worked(increment);
							
							if (visitor.sourceSelections.size() == 0 && visitor.sourceSaves.size() == 0 && visitor.sourceExpands.size() == 0) break;
						}
						
						// If no selected item matched, the previous selection object is kept.
						if (visitor.targetSelections.size() > 0) {
							selection = new StructuredSelection(visitor.targetSelections);
						}
						
						// Saved and expanded state is rebuilt from the matched new objects only;
						// old items with no match are dropped.
						helper.getSelector().clearCache();						
						helper.getSavedProgresses().clear();
						helper.getSavedProgresses().addAll(visitor.targetSaves);
						
						helper.getExpandedMap().clear();
						
						for (Iterator i = visitor.targetExpands.iterator(); i.hasNext();) {
							Progress expand = (Progress) i.next();						
							helper.addExpandedProgress(expand);						
						}
					}
				}
			}
			
			helper.getCurrentFilter().cleanupCache(false);
			final ISelection finalSelection = selection;
			
			// The view is updated asynchronously on the UI thread. If the model was not reloaded,
			// the page input is reset to the inventory before the selection is set.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (reload == false) {
						section.setPageInput(inventory);
						section.setSelection(null, finalSelection);
					} else {
						section.setSelection(null, finalSelection, -1, true);
					}			
				}
			});
		
			return Status.OK_STATUS;
		} catch (Exception ex) {
			// Any failure is reported as an ERROR status carrying the plugin id and the exception.
			return new Status(IStatus.ERROR, "com.ibm.wbi.xct.view.ui", 0, Messages._UI_HT_LoadJobCannotLoadTraceError, ex);
		} finally {
			preMonitor.done();			
			// Cleared even after a failure, so later refreshes are not blocked.
			_refreshing = false;
		}
	}

	public void dispose() {
		if (_menu != null) {
			_menu.dispose();
			_menu = null;
		}
		
		_view = null;
		_location = null;
		// Setting NO_REFRESH and clearing the view and location makes any polling job leave its
		// loop at its next check.
		_delay = NO_REFRESH;
	}
	
	public Menu getMenu(Control parent) {		
		
		if (_menu != null) {
			_menu.dispose();
		}
		
		// The same four action objects are reused in each new menu, so their checked and enabled
		// state carries over.
		MenuManager manager = new MenuManager();
		manager.add(_noRefresh);
		manager.add(_fiveSecond);
		manager.add(_tenSecond);
		manager.add(_twentySecond);
		_menu = manager.createContextMenu(parent);
		return _menu;
	}
	
	
	public Menu getMenu(Menu parent) {
		return null;
	}
	
	public boolean isLocked() {
		return _lock;
	}
	
	public void setLocked(boolean lock) {
		_lock = lock;
	}

	
	/**
	 * Shows the rate only for a server-console location, e.g. "<rate label>: <ten-second text>"
	 * when _delay is TEN_SEC; any other location gets an empty label.
	 */
	private void updateRefreshLabel() {
		XctViewPage section = _view.getCurrentViewPage();
		
		if (section != null) {
			String label = "";
				
			if (_location instanceof XctServerLoadLocation) {
				// only display refresh rate if reading from the console, as opposed to from file or folder
				if (((XctServerLoadLocation)_location).isFromConsole() == true) {
					label += Messages._UI_HT_RefreshRateLabel + ": ";
					
					switch (_delay) {
					case (FIVE_SEC) :
						label += Messages._UI_HT_ReloadHTButton5secFeature;
						break;
					case (TEN_SEC) :
						label += Messages._UI_HT_ReloadHTButton10secFeature;
						break;
					case (TWENTY_SEC) :
						label += Messages._UI_HT_ReloadHTButton20secFeature;
						break;
					default:
						label += Messages._UI_HT_ReloadHTButtonNoRefreshMessage;
						break;
					}
				}
			}
			
			section.setRefreshRate(label);
		}
	}
}
