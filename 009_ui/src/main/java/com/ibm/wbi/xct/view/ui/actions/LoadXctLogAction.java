/*
 * A drop-down toolbar action that loads trace logs into the XctView. Clicking the button opens a
 * load wizard in a dialog. The arrow shows a menu that is rebuilt on every request from the
 * current helper: recently used locations come first, then submenus for server consoles and local
 * server folders, then file and workspace entries. dispose releases the last menu built and drops
 * the view reference.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.wizards.LoadXctWizard;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This action handles the Load Trace button.
 */
public class LoadXctLogAction extends Action implements IMenuCreator {
	/**
	 * Radio-style menu entry for one known load location; running it asks the view to load that
	 * location.
	 */
	private class LoadXctLocationAction extends Action {
		private XctLoadLocation loadLocation;
		private LoadXctLocationAction(XctLoadLocation loc) {
			super(loc.getShortName(), AS_RADIO_BUTTON);
			loadLocation = loc;
		}
		public void run() {
			_view.loadHorizontalTrace(loadLocation);
		}
	}
	private XctView _view;
	private Menu _menu;
	
	public LoadXctLogAction(XctView view) {
		super("", AS_DROP_DOWN_MENU);
		_view = view;
		setMenuCreator(this);
		setToolTipText(Messages._UI_HT_LoadHTButtonActionName);
		setImageDescriptor(XctViewPlugin.getImageDescriptor("elcl16/loadlog_edit.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(XctViewPlugin.getImageDescriptor("dlcl16/loadlog_edit.gif")); //$NON-NLS-1$
	}
	
	public void dispose() {		
		if (_menu != null) {
			_menu.dispose();
			_menu = null;
		}
		
		_view = null;
	}
	
	public Menu getMenu(Control parent) {		
		
		// A new menu is built on every request so it matches the helper's current locations and
		// servers, so the previous one is disposed first.
		if (_menu != null) {
			_menu.dispose();
		}
		
		MenuManager manager = new MenuManager();
		List<XctLoadLocation> locations = _view.getCurrentHelper().getLoadLocations();
		
		// Walks the list backwards so the last location is shown first, e.g. locations [A, B, C]
		// appear as C, B, A.
		for (int i = locations.size() - 1; i >= 0; i--) {
			XctLoadLocation loc = locations.get(i);
			manager.add(new LoadXctLocationAction(loc));
		}
		
		manager.add(new Separator());
		MenuManager serverConsoleManager = new MenuManager(Messages._UI_HT_LoadFromServerConsole);
		MenuManager serverFolderManager = new MenuManager(Messages._UI_HT_LoadFromServer);
		
		for (XctServer server : _view.getCurrentHelper().getAllServers()) {
			serverConsoleManager.add(new LoadFromServerConsoleAction(server, _view));
			
			// Every server gets a console entry, but only local servers get a folder entry.
			if (server.isLocal() == true) {
				serverFolderManager.add(new LoadFromServerFolderAction(server, _view));
			}
		}
		
		manager.add(serverConsoleManager);
		manager.add(new Separator());
		manager.add(serverFolderManager);
		manager.add(new Separator());
		manager.add(new LoadFromFileAction(_view));		
		manager.add(new LoadFromWorkspaceLogAction(_view));
		_menu = manager.createContextMenu(parent);
		return _menu;
	}
	
	
	public Menu getMenu(Menu parent) {
		// Only the Control-based menu above is supplied; no cascading submenu form is built.
		return null;
	}
	
	public void run() {
		LoadXctWizard loadTraceWizard = new LoadXctWizard(Messages._UI_HT_LoadTraceDialogMessage1, _view);
		// Clicking the button itself, rather than its arrow, opens the load wizard over the active
		// workbench window's shell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		WizardDialog dialog = new WizardDialog(shell, loadTraceWizard);
		dialog.open();
	}

}
