/*
 * Drives the XCT view through one scripted pass from earlyStartup, which runs off the UI thread.
 * Each widget access goes through ui, which runs the task on the display with syncExec and
 * rethrows its exception on the calling thread. The steps run in this order: open the view, load
 * the log, select each Filter drop-down entry, run each Sort order under the fullest entry, run
 * the jobs check, then take an optional screenshot. check collects failures, and write prints each
 * progress line and appends it to the smoke.result file; after the run, the final RESULT line
 * decides the outcome.
 */
package com.ibm.wbi.xct.view.ui.smoke;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Smoke test of the XCT view in a running workbench (a test bundle, kept out of the product). Opens
 * the view, loads the log -Dsmoke.log through the view's loadHorizontalTrace, checks that rows
 * appear, runs each entry of Sort in the view menu and of the view's Filter drop-down, writes -Dsmoke.result
 * (RESULT=OK or RESULT=FAIL) and closes the workbench. -Dsmoke.screenshot=FILE saves a PNG.
 */
public class XctSmokeStartup implements IStartup {

    /**
     * Set in earlyStartup before run, and used by ui and screenshot.
     */
    Display display;

    /**
     * Filled only by check, under its lock; an empty builder means the run passed.
     */
    private final StringBuilder failures = new StringBuilder();

    public void earlyStartup() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        display = workbench.getDisplay();
        try {
            run();
        } catch (Throwable t) {
            t.printStackTrace();
            // Catching Throwable makes sure the RESULT line below is still written when run fails,
            // with the exception text recorded as one failure.
            check(false, t.toString());
        }
        // Each failure adds " [text]", for example "RESULT=FAIL [no rows after the load]".
        write(failures.length() == 0 ? "RESULT=OK" : "RESULT=FAIL" + failures);
        if (!Boolean.getBoolean("smoke.keepOpen")) {
            // asyncExec runs the close on the UI thread once this thread has returned; the line
            // records what close returned.
            display.asyncExec(() -> write("close-returned=" + workbench.close()));
        }
    }

    private void run() throws Exception {
        XctView view = ui(() -> {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
            // At early startup no window may be active yet, so the first workbench window is used
            // instead.
            if (window == null) {
                window = workbench.getWorkbenchWindows()[0];
            }
            return (XctView) window.getActivePage().showView(XctView.VIEW_ID);
        });
        write("view-opened=" + view.getViewSite().getId());

        // smoke.log must be set: new File(null) throws NullPointerException, which earlyStartup
        // records as a failure.
        File log = new File(System.getProperty("smoke.log")).getAbsoluteFile();
        XctHelper helper = ui(() -> view.getCurrentHelper());
        List<XctLocation> locations = new ArrayList<XctLocation>();
        // The location is the log's directory plus its bare file name.
        locations.add(helper.createLocation(log.getParentFile(), new File(log.getName())));
        XctLoadLocation location = helper.createLoadLocation(locations, Locale.US, StandardCharsets.UTF_8);
        // The load runs on this background thread, not through ui; the NullProgressMonitor ignores
        // progress and never cancels.
        IStatus status = view.loadHorizontalTrace(location, true, new NullProgressMonitor());
        check(status.isOK(), "load status " + status);
        int rows = ui(() -> rows(view));
        write("loaded=" + log + " rows=" + rows);
        check(rows > 0, "no rows after the load");

        Set<String> switched = new HashSet<String>();
        // Holds the index and row count of the entry showing the most rows, in an array so the
        // lambda can update it. The count starts at -1, so the first entry wins even when it shows
        // zero rows.
        int[] fullest = { 0, -1 };
        // The count is taken once, and each pass rebuilds the menu and picks by index, so the
        // entries must come out in the same order every time.
        int entries = ui(() -> menuEntries(view).size());
        for (int i = 0; i < entries; i++) {
            final int index = i;
            String result = ui(() -> {
                MenuItem item = menuEntries(view).get(index);
                select(item);
                XctFilter current = view.getCurrentHelper().getCurrentFilter();
                switched.add(current.getId());
                // A submenu entry selects a content filter. For item "X" under submenu "Y", the
                // current filter must be named "Y" and its active content filter "X".
                boolean sub = item.getParent().getParentItem() != null;
                String expected = sub ? item.getParent().getParentItem().getText() : item.getText();
                check(current.getName().equals(expected), "filter menu " + expected + " left " + current.getName());
                if (sub) {
                    check(current.getActiveContentFilter().getName().equals(item.getText()),
                            "content filter " + item.getText() + " is not active");
                }
                Control control = view.getCurrentViewPage().getViewer().getControl();
                // A hierarchical filter must show a Tree, and any other filter a Table.
                check(current.isHierarchy() == control instanceof Tree, "viewer of " + current.getId());
                if (rows(view) > fullest[1]) {
                    fullest[0] = index;
                    fullest[1] = rows(view);
                }
                return "filter " + (sub ? expected + " > " : "") + item.getText() + " rows=" + rows(view);
            });
            write(result);
        }
        int filters = helper.getFilters().size();
        // Every filter of the helper must have been reached by at least one entry. The check
        // compares the count of distinct ids against the number of filters.
        check(filters > 0 && switched.size() == filters, "switched " + switched.size() + " of " + filters + " filters");

        // the sorts run on the filter entry that shows the most rows
        write(ui(() -> {
            // The sorts run under the entry with the most rows, so that each order has as many
            // rows as possible to compare.
            MenuItem item = menuEntries(view).get(fullest[0]);
            select(item);
            return "sorting under " + item.getText() + " rows=" + rows(view);
        }));
        // A column's position in this array is its index: Type 0, Time 1, Thread 2, Data 3. sort
        // checks getSortColumn against that index.
        String[] columns = { Messages._UI_HT_TypeTableColumn, Messages._UI_HT_TimeTableColumn,
                Messages._UI_HT_ThreadTableColumn, Messages._UI_HT_DataTableColumn };
        for (int column = 0; column < columns.length; column++) {
            List<String> ascending = sort(view, columns[column], column, XctView.ASCENDING);
            List<String> descending = sort(view, columns[column], column, XctView.DESCENDING);
            write("sort " + columns[column] + " rows=" + ascending.size() + "/" + descending.size()
                    + (ascending.isEmpty() ? "" : " first " + ascending.get(0) + " | " + descending.get(0)));
            // Sorting fewer than two distinct values may give the same list both ways, so only
            // then may the orders match; three rows all "A" form a set of size 1 and pass.
            check(new HashSet<String>(ascending).size() < 2 || !ascending.equals(descending),
                    "sort " + columns[column] + " gives the same order both ways");
        }

        // Receives this instance, so its checks and lines go into the same failures and result
        // file.
        new XctJobsSmoke(this, view).run();
        String shot = System.getProperty("smoke.screenshot");
        if (shot != null) {
            // Gives the display half a second to settle before the capture.
            Thread.sleep(500);
            write(ui(() -> screenshot(shot)));
        }
    }

    /** Runs Sort › label › Ascending or Descending of the view menu; returns the top-level texts of the column. */
    private List<String> sort(XctView view, String label, int column, int order) throws Exception {
        // The view menu is built by createContextMenu on the viewer control. The steps then walk
        // Sort › label › order and check the page's sort column and order. Only top-level items
        // are read, so tree children are not compared.
        return ui(() -> {
            XctViewPage page = view.getCurrentViewPage();
            MenuManager manager = (MenuManager) view.getViewSite().getActionBars().getMenuManager();
            Menu menu = manager.createContextMenu(page.getViewer().getControl());
            Menu sortMenu = item(menu, Messages._UI_HT_xctSortManagerLabel).getMenu();
            select(item(item(sortMenu, label).getMenu(),
                    order == XctView.ASCENDING ? Messages._UI_HT_SortXctAscending : Messages._UI_HT_SortXctDescending));
            check(page.getSortColumn() == column && page.getSortOrder() == order, "sort " + label + " " + order);
            List<String> texts = new ArrayList<String>();
            Control control = page.getViewer().getControl();
            if (control instanceof Tree) {
                for (int i = 0; i < ((Tree) control).getItemCount(); i++) {
                    texts.add(((Tree) control).getItem(i).getText(column));
                }
            } else {
                for (int i = 0; i < ((Table) control).getItemCount(); i++) {
                    texts.add(((Table) control).getItem(i).getText(column));
                }
            }
            return texts;
        });
    }

    /** The item of the menu, shown as a person opens it, whose text is label. */
    static MenuItem item(Menu menu, String label) {
        // The Show event lets menu managers fill the menu as they would when a person opens it,
        // before the items are read. The '&' mnemonic markers are stripped before the comparison.
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            if (item.getText().replace("&", "").equals(label)) {
                return item;
            }
        }
        // Thrown inside ui, it reaches earlyStartup's catch and is recorded as a failure.
        throw new IllegalStateException("no menu item " + label);
    }

    static void select(MenuItem item) {
        // Selection is set before the Selection event, so radio and check listeners read the new
        // state.
        item.setSelection(true);
        item.notifyListeners(SWT.Selection, new Event());
    }

    /** The entries of the view's Filter drop-down, built as the toolbar builds it, submenus opened. */
    static List<MenuItem> menuEntries(XctView view) {
        IAction filterAction = null;
        // The last matching toolbar item wins; with no match, filterAction stays null and the
        // getMenuCreator call throws.
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if (item instanceof ActionContributionItem && Messages._UI_HT_FilterHTButtonActionName
                    .equals(((ActionContributionItem) item).getAction().getToolTipText())) {
                filterAction = ((ActionContributionItem) item).getAction();
            }
        }
        Menu menu = filterAction.getMenuCreator().getMenu(view.getCurrentViewPage().getViewer().getControl());
        // Shows the drop-down as a click would, so its items exist before they are read.
        menu.notifyListeners(SWT.Show, new Event());
        List<MenuItem> entries = new ArrayList<MenuItem>();
        for (MenuItem item : menu.getItems()) {
            // Only one level of submenus is expanded; each submenu item is added as it stands.
            if (item.getMenu() == null) {
                entries.add(item);
                continue;
            }
            item.getMenu().notifyListeners(SWT.Show, new Event());
            for (MenuItem sub : item.getMenu().getItems()) {
                entries.add(sub);
            }
        }
        return entries;
    }

    private static int rows(XctView view) {
        Control control = view.getCurrentViewPage().getViewer().getControl();
        // Any control that is not a Tree is cast to Table.
        return control instanceof Tree ? ((Tree) control).getItemCount() : ((Table) control).getItemCount();
    }

    <T> T ui(Callable<T> task) throws Exception {
        // The list carries either the value or the exception out of the runnable. A null result
        // also works, because ArrayList accepts null.
        List<Object> result = new ArrayList<Object>();
        display.syncExec(() -> {
            try {
                result.add(task.call());
            } catch (Exception e) {
                result.add(e);
            }
        });
        if (result.get(0) instanceof Exception) {
            throw (Exception) result.get(0);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get(0);
        return value;
    }

    String screenshot(String file) {
        // Copies the whole display area, so it must run on the UI thread, as ui does. The GC and
        // image are disposed in finally, even when the save throws.
        Rectangle bounds = display.getBounds();
        Image image = new Image(display, bounds.width, bounds.height);
        GC gc = new GC(display);
        try {
            gc.copyArea(image, 0, 0);
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { image.getImageData() };
            loader.save(file, SWT.IMAGE_PNG);
            return "screenshot=" + file;
        } finally {
            gc.dispose();
            image.dispose();
        }
    }

    /**
     * Synchronized because both the UI thread and the startup thread call it.
     */
    synchronized void check(boolean ok, String failure) {
        if (!ok) {
            failures.append(" [").append(failure).append(']');
            write("failed: " + failure);
        }
    }

    /**
     * Static and synchronized, so lines from different threads do not interleave. Appending keeps
     * any lines already in the file, and a write failure is only printed.
     */
    static synchronized void write(String line) {
        System.out.println("[smoke] " + line);
        String file = System.getProperty("smoke.result");
        if (file != null) {
            try {
                Files.writeString(Path.of(file), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
