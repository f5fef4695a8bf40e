package com.ibm.wbi.xct.view.ui.view;

import com.ibm.ccl.soa.test.common.ui.view.page.IViewPage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.actions.CopyAllXctAction;
import com.ibm.wbi.xct.view.ui.actions.CopyXctAction;
import com.ibm.wbi.xct.view.ui.dialogs.XctPropertiesDialog;
import com.ibm.wbi.xct.view.ui.extensions.XctAction;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.internal.extensions.ExtensionPointHelper;
import com.ibm.wbi.xct.view.ui.internal.extensions.XctActionExtension;
import com.ibm.wbi.xct.view.ui.view.provider.XctTreeContentProvider;
import com.ibm.wbi.xct.view.ui.view.provider.XctTreeLabelProvider;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * The page of one load location in the Xct view. Hierarchical filters show a tree, flat filters a
 * table; both have the columns type, time, thread and contents. The top-level entries are shown
 * 100 to a page; the page number, page count and record count are kept as the viewer's data
 * "pageNo", "totalPage" and "totalRecords".
 */
public class XctViewPage implements IViewPage {

	/** Column widths of type, time, thread and contents */
	private static final int[] COLUMN_WIDTHS = { 250, 180, 90, 600 };

	private final XctView _view;

	private final XctHelper _helper;

	private Composite _control;

	private Composite _viewerArea;

	private StructuredViewer _viewer;

	private Label _stateLabel;

	private Label _refreshLabel;

	private Inventory _input;

	private int _pageNo = 1;

	private int _sortColumn = 0;

	private int _sortOrder = XctView.NO_SORT;

	/** The selection to apply once the control exists */
	private ISelection _pendingSelection = StructuredSelection.EMPTY;

	/** Orders elements by the sort column and order; with no sort it keeps the filter's order */
	private final Comparator<Object> _comparator = new Comparator<Object>() {
		public int compare(Object a, Object b) {
			if (_sortOrder == XctView.NO_SORT) {
				return 0;
			}
			int result;
			if (_sortColumn == 1 && a instanceof Progress && b instanceof Progress) {
				result = Long.compare(_helper.getPropertyMap().getTimestamp((Progress) a),
						_helper.getPropertyMap().getTimestamp((Progress) b));
			} else {
				result = text(a).compareTo(text(b));
			}
			return _sortOrder == XctView.ASCENDING ? result : -result;
		}

		private String text(Object o) {
			String s = _helper.getCurrentFilter().getColumnText(o, _sortColumn);
			return s == null ? "" : s; //$NON-NLS-1$
		}
	};

	/**
	 * Creates the page of a location; its control is created when the view adds it.
	 */
	public XctViewPage(XctView view, XctHelper helper) {
		_view = view;
		_helper = helper;
	}

	/**
	 * @return the full name of the page's location, so one location has one page
	 */
	public String getId() {
		XctLoadLocation location = _helper.getCurrentLocation();
		return location == null ? "" : location.getFullName(); //$NON-NLS-1$
	}

	public String getTitle() {
		XctLoadLocation location = _helper.getCurrentLocation();
		return location == null ? "" : location.getShortName(); //$NON-NLS-1$
	}

	public XctHelper getHelper() {
		return _helper;
	}

	/**
	 * @return the page's model, null before a load
	 */
	public Object getInput() {
		return _input;
	}

	/**
	 * @return the tree or table viewer, null before the control is created
	 */
	public StructuredViewer getViewer() {
		return _viewer;
	}

	public Comparator getViewComparator() {
		return _comparator;
	}

	public int getSortColumn() {
		return _sortColumn;
	}

	public int getSortOrder() {
		return _sortOrder;
	}

	/**
	 * Sorts the top-level entries over all pages and the children of each entry.
	 *
	 * @param column 0 type, 1 time, 2 thread, 3 contents
	 * @param order {@link XctView#ASCENDING}, {@link XctView#DESCENDING} or {@link XctView#NO_SORT}
	 */
	public void sort(int column, int order) {
		_sortColumn = column;
		_sortOrder = order;
		if (_viewer != null) {
			showColumnSort();
			setSelection(null, _viewer.getSelection());
		}
	}

	public void createControl(Composite parent) {
		_control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		_control.setLayout(layout);

		_viewerArea = new Composite(_control, SWT.NONE);
		GridLayout areaLayout = new GridLayout();
		areaLayout.marginWidth = 0;
		areaLayout.marginHeight = 0;
		_viewerArea.setLayout(areaLayout);
		_viewerArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		_stateLabel = new Label(_control, SWT.NONE);
		_stateLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_refreshLabel = new Label(_control, SWT.NONE);
		_refreshLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

		_helper.getSelector().setViewerSection(this);
		createViewer();
		setSelection(null, _pendingSelection);
		updateServerAndXctState(_helper.getCurrentLocation());
	}

	/**
	 * Builds the tree or table for the current filter, replacing the one shown.
	 */
	private void createViewer() {
		if (_viewer != null) {
			_viewer.getControl().dispose();
		}
		int style = SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		String[] names = { Messages._UI_HT_TypeTableColumn, Messages._UI_HT_TimeTableColumn,
				Messages._UI_HT_ThreadTableColumn, Messages._UI_HT_DataTableColumn };
		if (isHierarchy()) {
			TreeViewer tree = new TreeViewer(_viewerArea, style);
			tree.getTree().setHeaderVisible(true);
			for (int i = 0; i < names.length; i++) {
				TreeColumn column = new TreeColumn(tree.getTree(), SWT.LEFT);
				initColumn(column, names[i], i);
			}
			tree.addTreeListener(new ITreeViewerListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					if (event.getElement() instanceof Progress) {
						_helper.addExpandedProgress((Progress) event.getElement());
					}
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					if (event.getElement() instanceof Progress) {
						_helper.removeExpandedProgress((Progress) event.getElement());
					}
				}
			});
			_viewer = tree;
		} else {
			TableViewer table = new TableViewer(_viewerArea, style);
			table.getTable().setHeaderVisible(true);
			for (int i = 0; i < names.length; i++) {
				TableColumn column = new TableColumn(table.getTable(), SWT.LEFT);
				initColumn(column, names[i], i);
			}
			_viewer = table;
		}
		_viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		_viewer.setContentProvider(new XctTreeContentProvider(_helper, _comparator));
		_viewer.setLabelProvider(new XctTreeLabelProvider(_helper));

		Control control = _viewer.getControl();
		control.addKeyListener(_view);
		control.addKeyListener(_helper.getSelector());
		control.addMouseListener(_helper.getSelector());
		_viewer.addSelectionChangedListener(_helper.getSelector());
		_viewer.addDoubleClickListener(event -> openProperties());
		createContextMenu();
		showColumnSort();
		_viewerArea.layout(true);
	}

	/** Sets a column's text and width; a click on its header sorts by it, first ascending */
	private void initColumn(Item column, String name, final int index) {
		column.setText(name);
		if (column instanceof TreeColumn) {
			((TreeColumn) column).setWidth(COLUMN_WIDTHS[index]);
			((TreeColumn) column).addListener(SWT.Selection, e -> headerClicked(index));
		} else {
			((TableColumn) column).setWidth(COLUMN_WIDTHS[index]);
			((TableColumn) column).addListener(SWT.Selection, e -> headerClicked(index));
		}
	}

	private void headerClicked(int column) {
		int order = (column == _sortColumn && _sortOrder == XctView.ASCENDING) ? XctView.DESCENDING
				: XctView.ASCENDING;
		sort(column, order);
	}

	/** Shows the sort column and direction in the header */
	private void showColumnSort() {
		int direction = _sortOrder == XctView.ASCENDING ? SWT.UP
				: _sortOrder == XctView.DESCENDING ? SWT.DOWN : SWT.NONE;
		if (_viewer instanceof TreeViewer) {
			Tree tree = ((TreeViewer) _viewer).getTree();
			tree.setSortColumn(direction == SWT.NONE ? null : tree.getColumn(_sortColumn));
			tree.setSortDirection(direction);
		} else if (_viewer instanceof TableViewer) {
			Table table = ((TableViewer) _viewer).getTable();
			table.setSortColumn(direction == SWT.NONE ? null : table.getColumn(_sortColumn));
			table.setSortDirection(direction);
		}
	}

	/**
	 * The context menu: properties, copy, copy all, find and the contributed context actions.
	 */
	private void createContextMenu() {
		MenuManager manager = new MenuManager();
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(menu -> {
			Action properties = new Action(Messages._UI_HT_PropertiesMenu) {
				public void run() {
					openProperties();
				}
			};
			properties.setEnabled(getSelectedElement() != null);
			menu.add(properties);
			menu.add(new Separator());
			menu.add(new CopyXctAction(_view));
			menu.add(new CopyAllXctAction(_view));
			if (_view.findAction != null) {
				menu.add(_view.findAction);
			}
			int currentGroup = -1;
			for (XctActionExtension extension : ExtensionPointHelper.loadContextMenu()) {
				XctAction action = extension.getAction(_view);
				if (action == null) {
					continue;
				}
				if (currentGroup != extension.getGroupId()) {
					currentGroup = extension.getGroupId();
					menu.add(new Separator());
				}
				menu.add(action);
			}
		});
		_viewer.getControl().setMenu(manager.createContextMenu(_viewer.getControl()));
	}

	private Object getSelectedElement() {
		ISelection selection = _viewer.getSelection();
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
	}

	/** Opens the properties of the selected entry, with previous and next */
	private void openProperties() {
		Object element = getSelectedElement();
		if (element == null) {
			return;
		}
		XctPropertiesDialog dialog = new XctPropertiesDialog(_viewer.getControl().getShell(), this, true, true);
		dialog.setHelpers(_helper);
		dialog.setInput(element);
		dialog.open();
	}

	private boolean isHierarchy() {
		XctFilter filter = _helper.getCurrentFilter();
		return filter != null && filter.isHierarchy();
	}

	public Control getControl() {
		return _control;
	}

	public void setFocus() {
		if (_viewer != null) {
			_viewer.getControl().setFocus();
		}
	}

	/**
	 * Sets the model shown; works before the control exists. A new model starts at page 1.
	 */
	public void setPageInput(Inventory input) {
		if (input != _input) {
			_pageNo = 1;
		}
		_input = input;
	}

	/**
	 * Switches to the filter, when an id is given, and selects the elements on the page that holds
	 * the first of them.
	 */
	public void setSelection(String filterId, ISelection selection) {
		setSelection(filterId, selection, -1, false);
	}

	/**
	 * Shows the page that holds the top-level entry number index and selects there the given
	 * elements, or else those the selector remembers of that page.
	 */
	public void setSelection(String filterId, ISelection selection, int index) {
		setSelection(filterId, selection, index, false);
	}

	/**
	 * @param index the top-level entry whose page is shown, or -1 for the page of the selection
	 * @param reload true to read the helper's current model again (after a reload or a change of
	 *        content filter)
	 */
	public void setSelection(String filterId, ISelection selection, int index, boolean reload) {
		if (reload) {
			_input = _helper.getBaseXctModel();
		}
		if (_viewer == null) {
			if (filterId != null) {
				_helper.setCurrentFilter(filterId);
			}
			_pendingSelection = selection;
			return;
		}
		if (filterId != null && !filterId.equals(_helper.getCurrentFilter().getId())) {
			boolean wasHierarchy = isHierarchy();
			_helper.setCurrentFilter(filterId);
			_helper.getSelector().clearCache();
			if (wasHierarchy != isHierarchy()) {
				createViewer();
			}
		}
		Object[] roots = _input == null ? new Object[0] : _helper.getCurrentFilter().getChildren(_input);
		Arrays.sort(roots, _comparator);
		int totalPage = Math.max(1, (roots.length + XctView.PAGE_SIZE - 1) / XctView.PAGE_SIZE);
		if (index >= 0) {
			_pageNo = index / XctView.PAGE_SIZE + 1;
		} else if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			int root = indexOfRoot(roots, ((IStructuredSelection) selection).getFirstElement());
			if (root >= 0) {
				_pageNo = root / XctView.PAGE_SIZE + 1;
			}
		}
		_pageNo = Math.min(Math.max(_pageNo, 1), totalPage);

		_viewer.getControl().setRedraw(false);
		try {
			_viewer.setData(XctView.KEY_PAGE_NO, _pageNo);
			_viewer.setData(XctView.KEY_TOTAL_PAGE, totalPage);
			_viewer.setData(XctView.KEY_NUM_RECORDS, 0);
			_viewer.setInput(_input);
			if (_viewer instanceof TreeViewer) {
				((TreeViewer) _viewer).setExpandedElements(_helper.getExpandedProgresses().toArray());
			}
			if ((selection == null || selection.isEmpty()) && index >= 0) {
				selection = new StructuredSelection(_helper.getSelector().getSelectedObjects(_pageNo));
			}
			_viewer.setSelection(selection == null ? StructuredSelection.EMPTY : selection, true);
			scrollToTop();
		} finally {
			_viewer.getControl().setRedraw(true);
		}
		_view.updateViewerActions();
	}

	/** The page actions put "scroll" 0 on the control to show a new page from its top */
	private void scrollToTop() {
		Control control = _viewer.getControl();
		if (control.getData(XctView.SCROLL_VALUE) == null) {
			return;
		}
		control.setData(XctView.SCROLL_VALUE, null);
		if (control instanceof Tree && ((Tree) control).getItemCount() > 0) {
			((Tree) control).setTopItem(((Tree) control).getItem(0));
		} else if (control instanceof Table) {
			((Table) control).setTopIndex(0);
		}
	}

	/** @return the position among the roots of the element's top-level ancestor, or -1 */
	private int indexOfRoot(Object[] roots, Object element) {
		Object top = element;
		for (Object parent = element; parent != null; parent = _helper.getCurrentFilter().getParent(parent)) {
			top = parent;
		}
		return Arrays.asList(roots).indexOf(top);
	}

	/**
	 * Shows the refresh rate of a console page, such as "Refresh rate: 5 seconds".
	 */
	public void setRefreshRate(String label) {
		if (_refreshLabel != null && !_refreshLabel.isDisposed()) {
			_refreshLabel.setText(label == null ? "" : label); //$NON-NLS-1$
			_control.layout(true);
		}
	}

	/**
	 * Shows the state of the server and of its XCT for a server location; nothing for files.
	 */
	public void updateServerAndXctState(XctLoadLocation location) {
		if (_stateLabel == null || _stateLabel.isDisposed()) {
			return;
		}
		String text = ""; //$NON-NLS-1$
		if (location instanceof XctServerLoadLocation && ((XctServerLoadLocation) location).getServer() != null) {
			XctServer server = ((XctServerLoadLocation) location).getServer();
			String[] states = { "", Messages._UI_HT_xctServerStateStarting, //$NON-NLS-1$
					Messages._UI_HT_xctServerStateStarted, Messages._UI_HT_xctServerStateStopping,
					Messages._UI_HT_xctServerStateStopped };
			int state = server.getServerState();
			text = server.getId() + ": " + (state > 0 && state < states.length ? states[state] : ""); //$NON-NLS-1$ //$NON-NLS-2$
			String xct = server.getXctState();
			if ("enable".equals(xct)) { //$NON-NLS-1$
				text += ", " + Messages._UI_HT_xctEnabled; //$NON-NLS-1$
			} else if ("enable with data snapshot".equals(xct)) { //$NON-NLS-1$
				text += ", " + Messages._UI_HT_xctEnabledWithData; //$NON-NLS-1$
			} else if ("disable".equals(xct)) { //$NON-NLS-1$
				text += ", " + Messages._UI_HT_xctDisabled; //$NON-NLS-1$
			}
		}
		_stateLabel.setText(text);
		_control.layout(true);
	}

	public void dispose() {
		if (_control != null && !_control.isDisposed()) {
			_control.dispose();
		}
		_helper.dispose();
	}
}
