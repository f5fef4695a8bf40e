/*
 * Drop-down toolbar action that lets the user switch the view's active filter. getMenu rebuilds
 * the menu from the helper's filters each time it is requested. A filter without content filters
 * becomes a plain item, while one with content filters becomes a submenu of check-box items. The
 * current filter carries a bullet image. While the menu is open, arm listeners turn the bullet
 * white on the hovered item. update() copies the helper's active content filter and custom text
 * back onto the current filter.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsFilter;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

public class FilterXctAction extends Action implements IMenuCreator, MenuListener, ArmListener {

	private XctView _view;
	private Menu _menu;
	/**
	 * Menu item for a filter that has no content filters. Choosing it re-selects the page under
	 * that filter's id and keeps the viewer's selection.
	 */
	private class FilterAction extends Action {
		private XctFilter filter;
		private FilterAction(XctFilter filter) {
			super(filter.getName());
			this.filter = filter;
			XctViewPage page = _view.getCurrentViewPage();
			// The item stays disabled until the page has input loaded.
			setEnabled(page != null && page.getInput() != null);
			if (filter == _view.getCurrentHelper().getCurrentFilter()) {
				setImageDescriptor(XctViewPlugin.getImageDescriptor("obj16/bullet_blk_obj.gif"));
			}
		}
		public void run() {
			XctViewPage page = _view.getCurrentViewPage();
			// Choosing the filter that is already in use does nothing.
			if (page.getInput() != null && (filter != _view.getCurrentHelper().getCurrentFilter())) {
				ISelection selection = page.getViewer().getSelection();
				page.setSelection(filter.getId(), selection);
			}
		}
	}
	/**
	 * Check-box item for one content filter inside a filter's submenu. It shows as checked only
	 * when its filter is the current one and this content filter is active.
	 */
	private class SubFilterAction extends Action {
		private XctFilter filter;
		private XctLogContentsFilter subFilter;
		private SubFilterAction(XctFilter filter, XctLogContentsFilter subFilter) {
			super(subFilter.getName(), Action.AS_CHECK_BOX);
			this.filter = filter;
			this.subFilter = subFilter;
			XctViewPage page = _view.getCurrentViewPage();
			setEnabled(page != null && page.getInput() != null);
			setChecked(filter == _view.getCurrentHelper().getCurrentFilter() && subFilter.isActive());
		}
		public void run() {
			XctViewPage page = _view.getCurrentViewPage();
			boolean filterOn = (filter == page.getHelper().getCurrentFilter());
			// Acts when the filter is not current or this content filter is inactive; choosing the
			// pair that is already active does nothing.
			if (page.getInput() != null && (!filterOn || !subFilter.isActive())) {
				// Set active sub-filter
				Collection<XctLogContentsFilter> subFilters = filter.getContentFilters();
				for (Iterator<XctLogContentsFilter> iter = subFilters.iterator(); iter.hasNext();) {
					XctLogContentsFilter item = iter.next();
					// The chosen content filter becomes active and every other one in the group is
					// switched off.
					item.setActive((item == subFilter));
				}
				ISelection selection = page.getViewer().getSelection();
				page.setSelection(filter.getId(), selection, 0, true);
			}
		}
	}
	/**
	 * Create a new instance of this action
	 * @param view
	 */
	public FilterXctAction(XctView view) {
		super("", Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$
		_view = view;
		// The action is its own menu creator, so the drop-down comes from getMenu(Control).
		setMenuCreator(this);
		setToolTipText(Messages._UI_HT_FilterHTButtonActionName);
		setImageDescriptor(XctViewPlugin.getImageDescriptor("etool16/filter_wiz.gif"));
		setDisabledImageDescriptor(XctViewPlugin.getImageDescriptor("dtool16/filter_wiz.gif"));
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose() {
		// Removes the listener, disposes the menu and drops the view. No menu can be built after
		// this, because getMenu dereferences _view.
		if (_menu != null) {
			_menu.removeMenuListener(this);
			_menu.dispose();
			_menu = null;
		}
		_view = null;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control control) {
		// The previous menu is disposed before a new one is built, so the names, states and
		// bullets always match the helper at the moment the menu opens.
		if (_menu != null) {
			_menu.removeMenuListener(this);
			_menu.dispose();
		}
		MenuManager manager = new MenuManager();
		XctHelper helper = _view.getCurrentHelper();
		Collection<XctFilter> filters = helper.getFilters();
		for (Iterator<XctFilter> iter = filters.iterator(); iter.hasNext();) {
			XctFilter filter = iter.next();
			if (filter.getContentFilters().size() > 0) {
				XctFilter currentFilter = helper.getCurrentFilter();
				MenuManager sub = new  MenuManager(filter.getName(), 
				                             ((filter == currentFilter)
				                             	? XctViewPlugin.getImageDescriptor("obj16/bullet_blk_obj.gif")
				                             	: null), null); //$NON-NLS-1$
				for (Iterator<XctLogContentsFilter> iter2 = filter.getContentFilters().iterator(); iter2.hasNext();) {
					sub.add(new SubFilterAction(filter, iter2.next()));
				}
				manager.add(sub);
			} else {			
		    	manager.add(new FilterAction(filter));
			}
	    }
		_menu = manager.createContextMenu(control);
		// Registering as a menu listener lets menuShown and menuHidden add and remove arm
		// listeners on the items.
		_menu.addMenuListener(this);
		return _menu;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ArmListener#widgetArmed(org.eclipse.swt.events.ArmEvent)
	 */
	public void widgetArmed(ArmEvent e) {
		// Changes only items that already have an image, meaning the current filter's bullet. The
		// armed item gets the white bullet and the others get the black one.
		if (e.widget instanceof MenuItem) {
			MenuItem item = (MenuItem)e.widget;
			MenuItem[] children = item.getParent().getItems();
			for (int i = 0; i < children.length; i++) {
				MenuItem child = children[i];
				if (child.getImage() != null) {
					child.setImage(XctViewPlugin.getImage(child == item
							? "obj16/bullet_wht_obj.gif"
							: "obj16/bullet_blk_obj.gif"));
				}
			}
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MenuListener#menuHidden(org.eclipse.swt.events.MenuEvent)
	 */
	public void menuHidden(MenuEvent e) {
		// Removes exactly the listeners that menuShown added, which are on the top-level items
		// only.
		MenuItem[] children = _menu.getItems();
		for (int i = 0; i < children.length; i++) {
			MenuItem child = children[i];
			child.removeArmListener(this);
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MenuListener#menuShown(org.eclipse.swt.events.MenuEvent)
	 */
	public void menuShown(MenuEvent e) {
		MenuItem[] children = _menu.getItems();
		for (int i = 0; i < children.length; i++) {
			MenuItem child = children[i];
			child.addArmListener(this);
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent) {
		// No menu is offered when this action sits inside another menu; it only drops down from
		// the toolbar.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(Event event) {
		// A click on the button itself also opens the menu, placed at the click point converted to
		// display coordinates. Events from anything other than a tool item are ignored.
		if (!(event.widget instanceof ToolItem)) {
			return;
		}
		ToolItem item = (ToolItem)event.widget;
		Control parent = item.getParent();
		Menu menu = getMenu(parent);
		if (menu != null) {
			Point point = parent.toDisplay(new Point(event.x, event.y));
			menu.setLocation(point.x, point.y);
			menu.setVisible(true);
		}
	}
	/**
	 * Synchronize the current filter's active content filter and
	 * custom filter text with the values held by the helper.
	 */
	public void update() {
		XctHelper helper = _view.getCurrentHelper();
		XctFilter filter = helper.getCurrentFilter();
		if (filter != null) {
			String contentFilterID = helper.getActiveContentFilterID();
			// With no stored content filter id, activation is left unchanged, but the custom text
			// is still copied.
			if (contentFilterID != null) {
				Collection<XctLogContentsFilter> subFilters = filter.getContentFilters();
				for (Iterator<XctLogContentsFilter> iter = subFilters.iterator(); iter.hasNext();) {
					XctLogContentsFilter item = iter.next();
					item.setActive(item.getID().equals(contentFilterID));
				}
			}
			filter.setCustomFilterText(helper.getUserDefinedFilterText());
		}
	}
}
