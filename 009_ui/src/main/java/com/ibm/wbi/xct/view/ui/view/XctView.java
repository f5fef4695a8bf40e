package com.ibm.wbi.xct.view.ui.view;

import com.ibm.ccl.soa.test.common.ui.view.MultiPageViewPart;
import com.ibm.ccl.soa.test.common.ui.view.page.IViewPage;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.actions.ClearXctConsoleAction;
import com.ibm.wbi.xct.view.ui.actions.CopyAllXctAction;
import com.ibm.wbi.xct.view.ui.actions.CopyXctAction;
import com.ibm.wbi.xct.view.ui.actions.FilterXctAction;
import com.ibm.wbi.xct.view.ui.actions.GotoXctPageAction;
import com.ibm.wbi.xct.view.ui.actions.LoadXctLogAction;
import com.ibm.wbi.xct.view.ui.actions.RefreshXctAction;
import com.ibm.wbi.xct.view.ui.actions.ShowXctWelcomeAction;
import com.ibm.wbi.xct.view.ui.actions.SortXctContentsAction;
import com.ibm.wbi.xct.view.ui.actions.SortXctThreadAction;
import com.ibm.wbi.xct.view.ui.actions.SortXctTimeAction;
import com.ibm.wbi.xct.view.ui.actions.SortXctTypeAction;
import com.ibm.wbi.xct.view.ui.actions.XctFindAction;
import com.ibm.wbi.xct.view.ui.actions.XctPageDownAction;
import com.ibm.wbi.xct.view.ui.actions.XctPageUpAction;
import com.ibm.wbi.xct.view.ui.extensions.XctAction;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategory;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategoryListener;
import com.ibm.wbi.xct.view.ui.facade.XctServerListener;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.impl.XctHelperImpl;
import com.ibm.wbi.xct.view.ui.facade.impl.XctServerEvent;
import com.ibm.wbi.xct.view.ui.facade.impl.XctSubHelperImpl;
import com.ibm.wbi.xct.view.ui.internal.extensions.ExtensionPointHelper;
import com.ibm.wbi.xct.view.ui.internal.extensions.XctActionExtension;
import com.ibm.wbi.xct.view.ui.internal.extensions.XctWelcomeExtension;
import com.ibm.wbi.xct.view.ui.preferences.XctPreferences;
import com.ibm.wbi.xct.view.ui.view.listeners.XctViewDisposeListener;
import com.ibm.wbi.xct.view.ui.view.listeners.XctViewerListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The Xct view displays the contents of Xct trace files. These trace files can be loaded and
 * filtered using the view and multiple files may be opened at any one time, each in its own
 * view page.
 * 
 * This view also contains and controls the Xct view actions, including paging through the
 * output, sorting, filtering and finding entries.
 */
public final class XctView extends MultiPageViewPart implements KeyListener,
        XctServerListener, XctServerCategoryListener {

    /** Identifier for the Xct view */
    public static final String VIEW_ID = "com.ibm.wbit.comptest.ui.view.HorizontalTraceView"; //$NON-NLS-1$

    /** Action used to load Xct files */
    LoadXctLogAction loadAction;

    /** Action used to allow the user to filter entries */
    FilterXctAction filterAction;

    /** Action used to reload the currently selected trace file */
    RefreshXctAction reloadAction;

    /** Action used to clear the contents of the currently selected page */
    ClearXctConsoleAction clearAction;


    /** Action used to toggle the locked status of the Xct page */
    ToggleLockAction toggleAction;

    /** Action to collapse all the selected tree */
    CollapseAllAction collapseAction;

    /** Action used to expand all the selected tree leafs */
    ExpandViewAction expandAction;

    /** Page down Action */
    XctPageDownAction pageDownAction;

    /** Page up Action */
    XctPageUpAction pageUpAction;

    /** Goto page Action */
    GotoXctPageAction gotoPageAction;

    /** Find Action */
    XctFindAction findAction;

    /** Helper */
    private XctHelperImpl helper;

    /** Used to fire view change events */
    private ListenerList viewListeners = new ListenerList();

    /**
     * Listeners notified by fireViewDisposed during dispose.
     */
    private ListenerList disposeListeners = new ListenerList();


    /**
     * List of server ids for which xct log files are currently being loaded. Used to remove
     * multiple requests for the same server.
     */
    private List<String> serverIds = new LinkedList<>();

    /** Key indicating the property for jobs that indicates the page number being loaded */
    public static final String KEY_PAGE_NO = "pageNo"; //$NON-NLS-1$

    /**
     * Key indicating the property for jobs that indicates the total number of pages that should be
     * loaded
     */
    public static final String KEY_TOTAL_PAGE = "totalPage"; //$NON-NLS-1$

    /** Key indicating the property for jobs that indicates the sorting order for the page */
    public static final String KEY_SORT_ORDER = "sortOrder"; //$NON-NLS-1$

    /** Key indicating the property for jobs that indicates the total records in the page. */
    public static final String KEY_NUM_RECORDS = "totalRecords"; //$NON-NLS-1$

    /** Key indicating the property for jobs that indicates the final scroll value to be set */
    public static final String SCROLL_VALUE = "scroll"; //$NON-NLS-1$

    /** Constant default page size */
    public static final int PAGE_SIZE = 100;

    /** Constant for sort - ascending */
    public static final int ASCENDING = -1;

    /** Constant for sort - descending */
    public static final int DESCENDING = 1;

    /** Constant for sort - no sort */
    public static final int NO_SORT = 0;

    /**
     * The toggle lock action. Allows user to finely control the display of data in the view.
     */
    protected class ToggleLockAction extends Action {
        /**
         * Creates the action
         * 
         */
        public ToggleLockAction() {
            super(Messages._UI_HT_ToggleLockActionName, Action.AS_CHECK_BOX);
            setImageDescriptor(XctViewPlugin.getImageDescriptor("elcl16/scroll_lock.gif")); //$NON-NLS-1$
            setToolTipText(Messages._UI_HT_ToggleLockActionName);
            update();
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.action.IAction#run()
         */
        public void run() {
            // The lock state is kept on the reload action. This action only flips it, and its own
            // checked state is managed by JFace as a checkbox.
            if (XctView.this.reloadAction.isLocked()) {
                XctView.this.reloadAction.setLocked(false);
            } else {
                XctView.this.reloadAction.setLocked(true);
            }
        }

        /**
         * Update the enablement of this action
         */
        public void update() {
            // Lock is available only while an Xct page is selected. The welcome page or no page
            // disables it.
            setEnabled(getCurrentViewPage() != null);
        }
    }

    /**
     * The collapse all action. Collapses the tree of the current page.
     */
    protected class CollapseAllAction extends Action {
        /**
         * Creates the action
         */
        public CollapseAllAction() {
            setImageDescriptor(XctViewPlugin.getImageDescriptor("elcl16/collapseall_edit.gif")); //$NON-NLS-1$
            setToolTipText(Messages._UI_HT_CollapseAllAction_Name);
            update();
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.action.IAction#run()
         */
        public void run() {
            // Assumes an Xct page is selected; update() keeps the action disabled otherwise.
            Viewer viewer = getCurrentViewPage().getViewer();
            if (viewer instanceof TreeViewer) {
                (((TreeViewer) viewer)).collapseAll();
                // The helper's expanded map is cleared to match the collapsed tree, so the helper
                // does not keep expansion state that is no longer shown.
                getCurrentViewPage().getHelper().getExpandedMap().clear();
            }
        }

        /**
         * Update the enablement of this action
         */
        public void update() {
            if (getCurrentViewPage() == null) {
                setEnabled(false);
                return;
            }
            // Expand and collapse apply only to tree viewers, not table viewers.
            setEnabled(getCurrentViewPage().getViewer() instanceof TreeViewer);
        }
    }


    /**
     * The expand action. Allows user to finely control the display of data in the view.
     */
    protected class ExpandViewAction extends Action {
        /**
         * Creates the action
         */
        public ExpandViewAction() {
            setImageDescriptor(XctViewPlugin.getImageDescriptor("elcl16/expand.gif")); //$NON-NLS-1$
            setToolTipText(Messages._UI_HT_ExpandAction_Name);
            update();
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.action.IAction#run()
         */
        public void run() {
            Viewer viewer = getCurrentViewPage().getViewer();
            if (viewer instanceof TreeViewer) {
                TreeViewer treeViewer = (TreeViewer) viewer;
                // Expands the first selected element fully. The helper then records every expanded
                // Progress element, including ones that were expanded earlier.
                Object selection = ((StructuredSelection) treeViewer.getSelection()).getFirstElement();
                treeViewer.expandToLevel(selection, AbstractTreeViewer.ALL_LEVELS);
                XctHelper helper = getCurrentViewPage().getHelper();
                for (Object o : treeViewer.getExpandedElements()) {
                    if (o instanceof Progress) {
                        helper.addExpandedProgress((Progress) o);
                    }
                }
            }
        }

        /**
         * Update the enablement of this action
         */
        public void update() {
            if (getCurrentViewPage() == null) {
                setEnabled(false);
                return;
            }
            setEnabled(getCurrentViewPage().getViewer() instanceof TreeViewer);
        }
    }


    /**
     * Xct View
     */
    public XctView() {
        // Set true to add a close button to the view tabs
        setShowClose(true);

        helper = new XctHelperImpl();

        // Every contributed filter is registered, and the first one in extension order becomes the
        // current filter. If there are no contributions, no current filter is set.
        List<XctFilter> filters = ExtensionPointHelper.loadXctFilters();
        for (int i = 0; i < filters.size(); i++) {
            XctFilter filter = filters.get(i);
            helper.addFilter(filter);
            if (i == 0) {
                helper.setCurrentFilter(filter.getId());
            }
        }

        // The view listens to every category so that servers added later are registered through
        // serverAdded, and to every existing server for state changes.
        for (XctServerCategory category : helper.getAvailableServerCategories()) {
            category.addListener(this);
            for (XctServer server : category.getServers()) {
                server.addListener(this);
            }
        }
    }



    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ccl.soa.test.common.ui.view.MultiPageViewPart#createPages()
     */
    protected void createPages() {
        XctWelcomeExtension welcomeExtension = ExtensionPointHelper.loadWelcomeExtension();
        if (welcomeExtension != null) {
            IViewPage page = welcomeExtension.loadWelcomePage(this);
            addPage(page);
            setActivePage(0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ccl.soa.test.common.ui.view.MultiPageViewPart#createToolbarActions()
     */
    protected void createToolbarActions() {
        IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();
        IMenuManager menuMgr = getViewSite().getActionBars().getMenuManager();

        // The menu is rebuilt each time it is shown, so extension actions and sort actions are
        // created fresh on every display.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager menuManager) {
                int currentGroup = -1;
                List<XctActionExtension> list = ExtensionPointHelper.loadMenuBarMenu();
                for (Iterator<XctActionExtension> iterator = list.iterator(); iterator.hasNext();) {
                    XctActionExtension actionExtension = iterator.next();

                    XctAction action = actionExtension.getAction(XctView.this);
                    // Only add separator to the menu once after each changed group
                    if (currentGroup != actionExtension.getGroupId()) {
                        currentGroup = actionExtension.getGroupId();
                        menuManager.add(new Separator());
                    }
                    IMenuManager menuPath = actionExtension.getMenuPath(menuManager);
                    menuPath.add(action);
                }

                // adds sort menu
                MenuManager sortMenuManager = new MenuManager(Messages._UI_HT_xctSortManagerLabel);

                // adds menu for sorting by type
                MenuManager typeMenuManager = new MenuManager(Messages._UI_HT_TypeTableColumn);
                typeMenuManager.add(new SortXctTypeAction(
                        Messages._UI_HT_SortXctAscending, XctView.ASCENDING, XctView.this));
                typeMenuManager.add(new SortXctTypeAction(
                        Messages._UI_HT_SortXctDescending, XctView.DESCENDING, XctView.this));
                sortMenuManager.add(typeMenuManager);

                // adds menu for sorting by time
                MenuManager timeMenuManager = new MenuManager(Messages._UI_HT_TimeTableColumn);
                timeMenuManager.add(new SortXctTimeAction(
                        Messages._UI_HT_SortXctAscending, XctView.ASCENDING, XctView.this));
                timeMenuManager.add(new SortXctTimeAction(
                        Messages._UI_HT_SortXctDescending, XctView.DESCENDING, XctView.this));
                sortMenuManager.add(timeMenuManager);

                // adds menu for sorting by thread
                MenuManager threadMenuManager = new MenuManager(Messages._UI_HT_ThreadTableColumn);
                threadMenuManager.add(new SortXctThreadAction(
                        Messages._UI_HT_SortXctAscending, XctView.ASCENDING, XctView.this));
                threadMenuManager.add(new SortXctThreadAction(
                        Messages._UI_HT_SortXctDescending, XctView.DESCENDING, XctView.this));
                sortMenuManager.add(threadMenuManager);

                // adds menu for sorting by contents
                MenuManager contentsMenuManager = new MenuManager(Messages._UI_HT_DataTableColumn);
                contentsMenuManager.add(new SortXctContentsAction(
                        Messages._UI_HT_SortXctAscending, XctView.ASCENDING, XctView.this));
                contentsMenuManager.add(new SortXctContentsAction(
                        Messages._UI_HT_SortXctDescending, XctView.DESCENDING, XctView.this));
                sortMenuManager.add(contentsMenuManager);

                menuManager.add(new Separator());
                // findAction is assigned after the listener is registered. This works because the
                // listener only runs when the menu is shown, which is after this method has
                // finished.
                menuManager.add(findAction);
                menuManager.add(new Separator());
                menuManager.add(sortMenuManager);

                // The welcome action is offered only when a welcome extension is contributed; that
                // is the same condition createPages uses to add the welcome page.
                if (ExtensionPointHelper.loadWelcomeExtension() != null) {
                    menuManager.add(new Separator());
                    menuManager.add(new ShowXctWelcomeAction(XctView.this));
                }

            }
        });
        menuMgr.add(new Separator());

        /* Find menu */
        findAction = new XctFindAction(this);

        loadAction = new LoadXctLogAction(this);
        toolBarMgr.add(loadAction);

        toolBarMgr.add(new Separator());

        filterAction = new FilterXctAction(this);
        toolBarMgr.add(filterAction);

        // insert any extension contributions
        List<XctActionExtension> actionList = ExtensionPointHelper.loadToolBarMenu();
        int currentGroup = -1;
        for (Iterator<XctActionExtension> iterator = actionList.iterator(); iterator.hasNext();) {
            XctActionExtension actionExtension = iterator.next();
            XctAction action = actionExtension.getAction(this);
            // Only add separator to the menu once after each changed group
            if (currentGroup != actionExtension.getGroupId()) {
                currentGroup = actionExtension.getGroupId();
                toolBarMgr.add(new Separator());
            }
            toolBarMgr.add(action);
        }

        toolBarMgr.add(new Separator());

        expandAction = new ExpandViewAction();
        toolBarMgr.add(expandAction);
        collapseAction = new CollapseAllAction();
        toolBarMgr.add(collapseAction);

        toolBarMgr.add(new Separator());
        pageUpAction = new XctPageUpAction(this);
        toolBarMgr.add(pageUpAction);
        pageDownAction = new XctPageDownAction(this);
        toolBarMgr.add(pageDownAction);
        gotoPageAction = new GotoXctPageAction(this);
        toolBarMgr.add(gotoPageAction);
        toolBarMgr.add(new Separator());
        reloadAction = new RefreshXctAction(this);
        toolBarMgr.add(reloadAction);

        toolBarMgr.add(new Separator());

        clearAction = new ClearXctConsoleAction(this);
        toolBarMgr.add(clearAction);

        toggleAction = new ToggleLockAction();
        toolBarMgr.add(toggleAction);
        // Forces a toolbar refresh after all actions and separators have been added.
        toolBarMgr.update(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    public void dispose() {
        if (this.loadAction != null) {
            this.loadAction.dispose();
        }
        if (this.filterAction != null) {
            this.filterAction.dispose();
        }
        if (this.reloadAction != null) {
            this.reloadAction.dispose();
        }
        if (helper != null) {
            for (XctServerCategory category : helper.getAvailableServerCategories()) {
                category.removeListener(this);
                for (XctServer server : helper.getAllServers()) {
                    server.removeListener(this);
                }
            }

            helper.dispose();
        }

        // Notify the dispose listeners before they are removed
        fireViewDisposed();
        viewListeners.clear();
        disposeListeners.clear();

        super.dispose();

        // Fields are set to null after super.dispose(), so the update methods' null checks turn
        // later calls into no-ops.
        this.filterAction = null;
        this.collapseAction = null;
        this.toggleAction = null;
        this.expandAction = null;
        this.pageDownAction = null;
        this.pageUpAction = null;
        this.gotoPageAction = null;
        this.reloadAction = null;
        this.clearAction = null;
    }

    /**
     * @return the current viewer as selected by the currently displayed page in the view
     */
    public XctViewPage getCurrentViewPage() {
        // Non-Xct pages, such as the welcome page, give null, so callers must check before using
        // the result.
        Object page = getSelectedPage();
        if (page instanceof XctViewPage) {
            return (XctViewPage) page;
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(final KeyEvent e) {
        if ((e.keyCode == SWT.PAGE_UP) || (e.keyCode == SWT.ARROW_UP)
                || (e.keyCode == SWT.PAGE_DOWN) || (e.keyCode == SWT.ARROW_DOWN)) {
            // Items are either TreeItems or TableItems, depending on the widget
            Object firstItem = null;
            Object lastItem = null;
            Object selectedItem = null;
            if (e.widget instanceof Tree) {
                Tree tree = (Tree) e.widget;
                int numOfItem = tree.getItemCount();
                if (numOfItem == 0) {
                    return;
                }
                TreeItem[] selections = tree.getSelection();
                // With several rows selected, an upward key compares against the topmost selection
                // and a downward key against the bottommost. With no selection, selectedItem stays
                // null and no page change happens.
                if (selections.length > 0) {
                    if ((e.keyCode == SWT.PAGE_UP) || (e.keyCode == SWT.ARROW_UP)) {
                        selectedItem = selections[0];
                    } else {
                        selectedItem = selections[selections.length - 1];
                    }
                }
                firstItem = tree.getItem(0);
                TreeItem lastTreeItem = tree.getItem(numOfItem - 1);
                // descend to the last visible item of the expanded tree
                while (lastTreeItem.getExpanded() && numOfItem > 0) {
                    numOfItem = lastTreeItem.getItemCount();
                    if (numOfItem > 0) {
                        lastTreeItem = lastTreeItem.getItem(numOfItem - 1);
                    }
                }
                lastItem = lastTreeItem;
                // The selection is cleared before the key is handled, and the page-turn runnable
                // later sets a new selection. This also happens when no page turn follows.
                tree.setSelection(new TreeItem[0]);
            } else if (e.widget instanceof Table) {
                Table table = (Table) e.widget;
                int numOfItem = table.getItemCount();
                if (numOfItem == 0) {
                    return;
                }
                TableItem[] selections = table.getSelection();
                if (selections.length > 0) {
                    if ((e.keyCode == SWT.PAGE_UP) || (e.keyCode == SWT.ARROW_UP)) {
                        selectedItem = selections[0];
                    } else {
                        selectedItem = selections[selections.length - 1];
                    }
                }
                firstItem = table.getItem(0);
                lastItem = table.getItem(numOfItem - 1);
                table.setSelection(new TableItem[0]);
            }
            if (firstItem != null && lastItem != null && selectedItem != null) {
                // A page change is only triggered when the selection already sat on the last
                // visible item and the key moves down, or on the first item and the key moves up.
                // Because the selection was just cleared above, the item comparison uses the
                // captured references, not the widget's current selection.
                if (((e.keyCode == SWT.PAGE_DOWN) || (e.keyCode == SWT.ARROW_DOWN))
                        && lastItem == selectedItem) {
                    // fetch the next page if possible
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            if (pageDownAction.isEnabled()) {
                                pageDownAction.run();
                                if (e.widget instanceof Tree) {
                                    Tree tree = (Tree) e.widget;
                                    int numOfItem = tree.getItemCount();
                                    if (numOfItem == 0) {
                                        return;
                                    }
                                    // After moving forward a page, the selection goes to the first
                                    // item so that navigation continues from the top. If the new
                                    // page is empty, the selection is left untouched.
                                    tree.setSelection(tree.getItem(0));
                                } else if (e.widget instanceof Table) {
                                    Table table = (Table) e.widget;
                                    int numOfItem = table.getItemCount();
                                    if (numOfItem == 0) {
                                        return;
                                    }
                                    table.setSelection(table.getItem(0));
                                }

                            }
                        }
                    });
                } else if (((e.keyCode == SWT.PAGE_UP) || (e.keyCode == SWT.ARROW_UP))
                        && firstItem == selectedItem) {
                    // fetch the previous page if possible
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            if (pageUpAction.isEnabled()) {
                                pageUpAction.run();
                                if (e.widget instanceof Tree) {
                                    Tree tree = (Tree) e.widget;
                                    int numOfItem = tree.getItemCount();
                                    if (numOfItem == 0) {
                                        return;
                                    }
                                    // After moving back a page, the selection goes to the last
                                    // top-level item so that navigation continues upward. Unlike
                                    // the forward path, this does not descend into expanded
                                    // children.
                                    tree.setSelection(tree.getItem(numOfItem - 1));
                                } else if (e.widget instanceof Table) {
                                    Table table = (Table) e.widget;
                                    int numOfItem = table.getItemCount();
                                    if (numOfItem == 0) {
                                        return;
                                    }
                                    table.setSelection(table.getItem(numOfItem - 1));
                                }
                            }
                        }
                    });
                }
            }

        } else if ((e.stateMask == SWT.CTRL) && (e.keyCode == 'f')) { // $NON-NLS-1$
            // f - find
            findAction.run();
        } else if ((e.stateMask == SWT.CTRL) && (e.keyCode == 'c')) { // $NON-NLS-1$
            //ctrl-c
            new CopyXctAction(this).run();
        } else if ((e.stateMask ^ (SWT.SHIFT | SWT.CTRL)) == 0 && (e.keyCode == 'c')) { // $NON-NLS-1$
            //ctrl-shift-c
            new CopyAllXctAction(this).run();
        } else if (e.keyCode == SWT.F3) { // F3 // $NON-NLS-1$
            // Passes the key's modifier state and key code through an Event, so the find action
            // can tell F3 from Shift+F3 in runWithEvent.
            Event event = new Event();
            event.stateMask = e.stateMask;
            event.keyCode = e.keyCode;
            findAction.runWithEvent(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {

    }

    /**
     * Update all the view actions
     */
    public void updateViewerActions() {
        if (collapseAction != null) {
            collapseAction.update();
        }
        if (expandAction != null) {
            expandAction.update();
        }

        if (pageDownAction != null) {
            pageDownAction.update();
        }
        if (pageUpAction != null) {
            pageUpAction.update();
        }
        if (gotoPageAction != null) {
            gotoPageAction.update();
        }
        if (findAction != null) {
            findAction.update();
        }

        // Note: The individual page actions such as refresh/reload/clear/lock and
        // filter are updated with the calling of the updatePageActions().

        fireViewerChanged();
    }

    /**
     * Loads the trace of the given location into a page of this view, creating the page if
     * needed.
     */
    public IStatus loadHorizontalTrace(XctLoadLocation loadLocation,
            boolean bringToTop, IProgressMonitor monitor) {
        // A null location, or one with no locations, is treated as a successful no-op. In that
        // case the monitor is never begun or marked done.
        if (loadLocation == null || loadLocation.getLocations().isEmpty()) {
            return Status.OK_STATUS;
        }
        try {
            monitor.beginTask("", 10); //$NON-NLS-1$
            final XctViewPage tracePage;
            XctViewPage page = findPage(loadLocation);
            final boolean isNew = page == null;
            // This is computed before the page is created, so for a new page it is false, because
            // isSameLocaleAndCharset returns false for a null page.
            final boolean isSameLocaleAndCharset = isSameLocaleAndCharset(page, loadLocation);
            if (isNew) {
                tracePage = new XctViewPage(this, new XctSubHelperImpl(helper));
            } else {
                tracePage = page;
            }

            // The base model is loaded only for a new page, or when the existing page's locale or
            // charset differs from the request. Otherwise the current model is reused and only the
            // load location is added. The 8 subticks of the 10-tick task cover this step; the
            // remaining 2 are reported after the UI update and after the locations are saved.
            if (isNew || !isSameLocaleAndCharset) {
                tracePage.getHelper().loadBaseXctModel(loadLocation, new SubProgressMonitor(monitor, 8));
            }

            // A cancel during the model load returns before any page is added to the view. The
            // finally block still calls monitor.done().
            if (monitor.isCanceled()) {
                return Status.CANCEL_STATUS;
            }

            // Create Page in UI thread
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    if (isNew) {
                        tracePage.setPageInput(tracePage.getHelper().getBaseXctModel());
                        tracePage.setSelection(null, StructuredSelection.EMPTY);
                        addPage(tracePage);
                    } else if (!isSameLocaleAndCharset) {
                        tracePage.setPageInput(tracePage.getHelper().getBaseXctModel());
                        tracePage.setSelection(null, StructuredSelection.EMPTY);
                    }
                    if (bringToTop) {
                        setActivePage(loadLocation.getFullName());
                    }
                }
            });

            monitor.worked(1);

            // Load locations are added and saved after the UI update, whether or not the model was
            // reloaded.
            tracePage.getHelper().addLoadLocation(loadLocation);
            tracePage.getHelper().saveLoadLocations();

            monitor.worked(1);

            return Status.OK_STATUS;
        } catch (Exception ex) {
            return new Status(IStatus.ERROR, "com.ibm.wbi.xct.view.ui", 0, //$NON-NLS-1$
                    Messages._UI_HT_LoadJobCannotLoadTraceError, ex);
        } finally {
            monitor.done();
        }
    }

    /**
     * Runs the load in a background user job and always brings the page to the front.
     */
    public void loadHorizontalTrace(final XctLoadLocation loadLocation) {
        Job job = new Job(Messages._UI_HT_LoadJobTitle) {
            protected IStatus run(IProgressMonitor monitor) {
                return loadHorizontalTrace(loadLocation, true, monitor);
            }
        };

        job.setUser(true);
        job.schedule();
    }


    /**
     * Updates the server and Xct state of the current page.
     */
    protected void updateXctActions() {
        XctHelper helper = getCurrentHelper();
        // Skipped when no Xct page is selected, even though getCurrentHelper then returns the view
        // helper.
        if (helper != null && getCurrentViewPage() != null) {
            getCurrentViewPage().updateServerAndXctState(helper.getCurrentLocation());
        }
    }


    /**
     * @return the helper of the current page, or the view's helper if no Xct page is selected
     */
    public XctHelper getCurrentHelper() {
        // Falls back to the view-wide helper when no Xct page is selected.
        if (getCurrentViewPage() == null) {
            return helper;
        } else {
            return getCurrentViewPage().getHelper();
        }
    }



    /**
     * Fire the page changed event
     */
    protected void pageChange(int newPageIndex) {
        // The base class switches pages first, so the updates below see the newly selected page.
        super.pageChange(newPageIndex);
        updateViewerActions();
        updateXctActions();
        updatePageActions();
    }

    /**
     * Update all the View Actions
     * 
     */
    protected void updatePageActions() {
        if (reloadAction != null) {
            reloadAction.update();
        }
        if (clearAction != null) {
            clearAction.update();
        }
        if (toggleAction != null) {
            toggleAction.update();
        }

        if (this.filterAction != null) {
            this.filterAction.update();
        }
    }

    /**
     * Finds the page of the view match the load location
     * 
     * 
     * @return a page in the view that matches the input location, or null if it is not found
     */
    protected XctViewPage findPage(XctLoadLocation location) {
        for (Iterator<IViewPage> i = this.getPageIterator(); i.hasNext();) {
            IViewPage page = i.next();
            // Pages are matched by id against the location's full name. This is the same key
            // setActivePage uses when loading.
            if (page.getId().equals(location.getFullName())) {
                return (XctViewPage) page;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbi.xct.view.ui.facade.XctServerListener#serverChanged(XctServerEvent)
     */
    public void serverChanged(final XctServerEvent event) {
        if (event.isServerRenamed()) {
            updatePageText();
        }

        // Server renames still refresh the tab titles even when the view is not used as a console;
        // the preference check comes after that step on purpose.
        if (!XctViewPlugin.getDefault().getPreferenceStore().getBoolean(XctPreferences.USE_AS_CONSOLE))
        {
            return;
        }

        // Use this Xct as a console for any running server
        final String serverId = event.getServer().getId();
        final int state = event.getServerState();
        final boolean bringToTop = XctViewPlugin.getDefault().getPreferenceStore()
                .getBoolean(XctPreferences.BRING_TO_TOP);
        // Only a starting or started server starts a console load, and only starting together with
        // the bringToTop preference also opens the view. Every other state is ignored here.
        if ((state == XctServer.STATE_STARTING || state == XctServer.STATE_STARTED)) {
            // A server that already has a console load job queued is skipped, so repeated state
            // events for it do not start a second load. The id is removed in the job's finally
            // block, so a failed or cancelled load does not block later requests.
            synchronized (serverIds) {
                if (serverIds.contains(serverId)) {
                    return;
                }
                serverIds.add(serverId);
            }
            final XctServer xctServer = event.getServer();
            xctServer.connectToConsole(true);
            final XctServerLoadLocation location = helper.createServerLoadLocation(xctServer,
                    Collections.singletonList(xctServer.getConsoleFileLocation()), true,
                    xctServer.getLocale(), xctServer.getCharset());
            Job job = new Job(Messages._UI_HT_LoadJobTitle) {
                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        if ((state == XctServer.STATE_STARTING && bringToTop)) {
                            showXctView();
                        }
                        return loadHorizontalTrace(location, bringToTop, monitor);
                    } finally {
                        synchronized (serverIds) {
                            serverIds.remove(serverId);
                        }
                    }
                }
            };

            // This is a system job, so automatic console loads stay out of the user-visible
            // progress UI. The manual load path instead schedules a user job.
            job.setSystem(true);
            job.schedule();
        }
    }

    private void showXctView() {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                try {
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .showView(VIEW_ID);
                } catch (PartInitException ex) {
                    // A failure to open the view is rethrown unchecked on the UI thread.
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Informs if the locale and charset is changed or not
     * 
     * @param existingViewPage the page already showing the location, may be null
     * @param newLoadLocation the location to be loaded
     * @return true if the page's current location has the same locale and charset as the new one
     */
    private boolean isSameLocaleAndCharset(XctViewPage existingViewPage,
            XctLoadLocation newLoadLocation) {
        // A missing page or missing current location counts as different, which forces a model
        // load.
        if (newLoadLocation == null || existingViewPage == null) {
            return false;
        }
        XctLoadLocation existingLoadLocation = existingViewPage.getHelper().getCurrentLocation();
        if (existingLoadLocation == null) {
            return false;
        }
        // Both locale and charset must be equal; one difference is enough to reload.
        if (!existingLoadLocation.getLocale().equals(newLoadLocation.getLocale())
                || !existingLoadLocation.getCharset().equals(newLoadLocation.getCharset())) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbi.xct.view.ui.facade.XctServerCategoryListener#serverAdded(XctServer)
     */
    public void serverAdded(XctServer server) {
        // A null server is ignored.
        if (server != null) {
            server.addListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbi.xct.view.ui.facade.XctServerCategoryListener#serverChanged(XctServer)
     */
    public void serverChanged(XctServer newServer) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.wbi.xct.view.ui.facade.XctServerCategoryListener#serverRemoved(XctServer)
     */
    public void serverRemoved(XctServer server) {
        // Stops listening so removed servers no longer trigger console loads.
        if (server != null) {
            server.removeListener(this);
        }
    }

    public void addViewChangeListener(XctViewerListener viewerListener) {
        this.viewListeners.add(viewerListener);
    }

    public void removeViewChangeListener(XctViewerListener viewerListener) {
        this.viewListeners.remove(viewerListener);
    }

    public void addViewDisposeListener(XctViewDisposeListener viewerListener) {
        this.disposeListeners.add(viewerListener);
    }

    public void removeViewDisposeListener(XctViewDisposeListener viewerListener) {
        this.disposeListeners.remove(viewerListener);
    }

    /**
     * Nothing is fired when no Xct page is selected. Each listener runs inside a SafeRunnable, so
     * an exception in one does not stop the rest.
     */
    private void fireViewerChanged() {
        final XctViewPage page = getCurrentViewPage();
        if (page == null) {
            return;
        }
        Object[] listeners = this.viewListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            final XctViewerListener listener = (XctViewerListener) listeners[i];
            SafeRunnable.run(new SafeRunnable() {
                public void run() {
                    listener.pageChanged(page);
                }
            });
        }

    }

    private void fireViewDisposed() {
        Object[] listeners = this.disposeListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            final XctViewDisposeListener listener = (XctViewDisposeListener) listeners[i];
            SafeRunnable.run(new SafeRunnable() {
                public void run() {
                    listener.viewDisposed();
                }
            });
        }
    }

    private void updatePageText() {
        // Runs asynchronously on the UI thread because server events can arrive from other
        // threads.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                for (int i = 0; i < getPageCount(); i++) {
                    IViewPage page = getPage(i);
                    if (page instanceof XctViewPage) {
                        XctViewPage xctPage = (XctViewPage) page;
                        if (xctPage.getHelper() != null) {
                            XctLoadLocation newLocation = xctPage.getHelper().getCurrentLocation();
                            // A tab is renamed only when the location's short name differs from
                            // the current tab text, which avoids setting the text when nothing
                            // changed.
                            String curTabName = getContainer().getItem(i).getText();
                            if (newLocation != null && !curTabName.equals(newLocation.getShortName())) {
                                setPageText(i, newLocation.getShortName());
                            }
                        }
                    }
                }
            }
        });
    }

}
