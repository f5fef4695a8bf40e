/*
 * Drives the XCT view through one ordered script of UI jobs, each opened from the view's toolbar,
 * menus, keys or dialogs, and each step checked or logged through the harness's check and write
 * calls. Widget access is wrapped in ui calls on the harness, while waits and dialog detection
 * poll from the calling thread between those calls. Dialogs are posted with asyncExec so their
 * modal loops do not block the script, and the new shell is found by comparing shell sets before
 * and after. Later steps depend on state left by earlier ones: the log files written, the selected
 * record, the page number, the console page id and its token, so the order of steps matters.
 */
package com.ibm.wbi.xct.view.ui.smoke;

import com.ibm.ccl.soa.test.common.framework.service.ServiceFactory;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.extensions.XctWelcomePage;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.impl.XctHelperImpl;
import com.ibm.wbi.xct.view.ui.view.XctView;
import com.ibm.wbi.xct.view.ui.view.XctViewPage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * One path per job V2-V19 of the XCT view, each through the view's own toolbar, menus, keys and
 * dialogs, on logs written here: a 250-record log in the workspace log folder, and the stand-in
 * server's folder (-Dxct.server.dir) whose state file and SystemOut.log are changed as a server would.
 */
class XctJobsSmoke {

    /**
     * Harness that supplies ui, check, write, item, select, the display and screenshots to every
     * step.
     */
    private final XctSmokeStartup smoke;

    /**
     * View under test; page(), location() and control() re-read its current page on each call, so
     * they follow page switches.
     */
    private final XctView view;

    /**
     * Parent folder of the platform log file; the three 250-record logs are written here for the
     * workspace log dialogs to list.
     */
    private final File metadata = Platform.getLogFileLocation().toFile().getParentFile();

    /**
     * Folder named by the xct.server.dir property; it receives SystemOut.log and the server.state
     * file, and new File(null) throws NullPointerException when the property is unset.
     */
    private final File server = new File(System.getProperty("xct.server.dir"));

    XctJobsSmoke(XctSmokeStartup smoke, XctView view) {
        this.smoke = smoke;
        this.view = view;
    }

    void run() throws Exception {
        // Maximizes the view's part before any step runs.
        exec(() -> view.getSite().getPage().setPartState(view.getSite().getPage().getReference(view), IWorkbenchPage.STATE_MAXIMIZED));
        // The folder must exist and hold SystemOut.log before the server load step lists it;
        // Files.copy without REPLACE_EXISTING throws if the file is already there.
        Files.createDirectories(server.toPath());
        Files.copy(new File(System.getProperty("smoke.log")).toPath(), new File(server, "SystemOut.log").toPath());
        // V16, V18: the contributed welcome tab, toolbar action, menubar action under its menu
        smoke.check(ui(() -> view.getPage(0).getId().equals(XctWelcomePage.PAGE_ID)), "no welcome page");
        // The welcome page is shown for its screenshot, then page 1 is made active, where the Show
        // Welcome Page item is expected to be disabled.
        exec(() -> view.setActivePage(0));
        shot("v16-welcome");
        exec(() -> view.setActivePage(1));
        // The "cond || fail(...)" form calls fail only when cond is false; fail records the
        // failure and returns false, so the Callable always yields a Boolean.
        ui(() -> !smoke.item(viewMenu(), Messages._UI_HT_ShowWelcomePageActionName).getEnabled() || fail("welcome shown twice"));
        // Contributed actions are matched by text rather than tooltip, hence byText true.
        run("Smoke toolbar", true);
        select(() -> smoke.item(smoke.item(viewMenu(), "Smoke menu").getMenu(), "Smoke menubar"));
        // V19: the built-in fallback formats the first page's times
        String time = ui(() -> text(0, 1));
        smoke.write("V19 fallback time: " + time);
        // Accepts a capitalised three-letter month, a day of one or two digits, a four-digit year,
        // then hh:mm:ss and three millisecond digits.
        smoke.check(time.matches("[A-Z][a-z]{2} \\d{1,2}, \\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3}.*"), "fallback time " + time);
        // V11: expand the selected entry fully, collapse all
        filter("Call sequence", "All");
        ui(() -> {
            Tree tree = (Tree) control();
            tree.setSelection(tree.getItem(0));
            // Tree.setSelection sends no selection event, so listeners are notified by hand to
            // make the view see the selection before Expand runs.
            tree.notifyListeners(SWT.Selection, event(tree.getItem(0)));
            action(Messages._UI_HT_ExpandAction_Name, false).run();
            // Passes only when the first entry and its first child are both expanded and that
            // child has children of its own.
            return tree.getItem(0).getExpanded() && tree.getItem(0).getItem(0).getItemCount() > 0
                    && tree.getItem(0).getItem(0).getExpanded() || fail("expand all");
        });
        shot("v11-expanded");
        run(Messages._UI_HT_CollapseAllAction_Name, false);
        smoke.check(!ui(() -> ((Tree) control()).getItem(0).getExpanded()), "collapse all");

        // V19: a registered xct.DateTimeService formats the pages loaded after it
        ServiceFactory.INSTANCE.getDefaultServiceDomainManager().registerService("soa.test.GlobalDomain",
                "xct.DateTimeService", new XctSmokeContributions.DateTime());
        // V4: Load > Load from workspace log..., a 250-record log of the workspace log folder
        StringBuilder records = new StringBuilder();
        // Minutes are i / 60 and seconds i % 60: i = 130 gives 11:02:10 and "record 130", so
        // record 0 is 11:00:00.000 and the 250 records span minutes 00 to 04.
        for (int i = 0; i < 250; i++) {
            records.append(String.format("[12/17/08 11:%02d:%02d:000 UTC] 0000002a SystemOut     E   record %d%n", i / 60, i % 60, i));
        }
        // The same content goes to three names so each load path (dialog, wizard, files) has its
        // own file name to wait for.
        for (String name : new String[] { "paging.log", "wizard.log", "files.log" }) {
            Files.writeString(new File(metadata, name).toPath(), records);
        }
        dialog(() -> smoke.select(smoke.item(loadMenu(), Messages._UI_HT_LoadFromWorkspaceLog)), shell -> {
            checkItem(shell, "paging.log");
            click(shell, "OK");
        });
        // The load is confirmed by polling the current location's full name, not by the dialog
        // closing.
        waitFor("workspace log page", () -> location().getFullName().endsWith("paging.log"));
        // The All log records filter makes the viewer a Table, which the copy step casts control()
        // to.
        filter("All log records", "All");
        String isoTime = ui(() -> text(0, 1));
        smoke.write("V19 registered time: " + isoTime);
        smoke.check(isoTime.startsWith("2008-12-17T11:00:00.000"), "registered time " + isoTime);
        // V14: select the first row, Ctrl+C copies it, Ctrl+Shift+C copies all
        ui(() -> {
            Table table = (Table) control();
            table.setSelection(0);
            table.notifyListeners(SWT.Selection, event(table.getItem(0)));
            // key only notifies the control's KeyDown listeners; no real keystroke reaches the
            // system.
            key(SWT.CTRL, 'c');
            String copied = clipboard();
            key(SWT.CTRL | SWT.SHIFT, 'c');
            String all = clipboard();
            smoke.write("V14 copy: " + copied.trim() + "; copy all: " + all.split("\n").length + " lines");
            // "record 1" would also match rows 10 to 199, so its absence shows the single copy
            // held only row 0; record 249 shows copy all spans every page.
            return copied.contains("record 0") && !copied.contains("record 1") && all.contains("record 249") || fail("copy");
        });
        // V12: Find from the view menu, then F3 forwards and Shift+F3 backwards
        Shell find = dialog(() -> smoke.select(smoke.item(viewMenu(), Messages._UI_HT_FindActionName)), shell -> {
            ui(() -> {
                // With a null text, find returns the first Combo in the dialog.
                find(shell, Combo.class, null).setText("record 1");
                return null;
            });
            click(shell, Messages._UI_HT_XCTFindButtonLabel);
        });
        // selected() reads column 3 of the selected entry.
        waitFor("find record 1", () -> "record 1".equals(selected()));
        shot("v12-find");
        // Forwards from record 1, the next record containing "record 1" is record 10; Shift+F3
        // must come back to record 1.
        String next = f3(0), back = f3(SWT.SHIFT);
        smoke.write("V12 found record 1, F3 " + next + ", Shift+F3 " + back);
        smoke.check("record 10".equals(next) && "record 1".equals(back), "F3 / Shift+F3");
        // The find dialog is closed before the properties step opens another shell.
        exec(() -> find.close());
        // V13: Properties from the context menu, then next
        Shell properties = dialog(() -> smoke.select(smoke.item(control().getMenu(), Messages._UI_HT_PropertiesMenu)), null);
        smoke.check(ui(() -> texts(properties).contains("record 1")), "properties of record 1");
        click(properties, Messages._UI_HT_NextMessageLabel);
        smoke.check(ui(() -> texts(properties).contains("record 2")), "next properties");
        shot("v13-properties");
        click(properties, "OK");
        // V18: the contributed context action
        select(() -> smoke.item(control().getMenu(), "Smoke context"));
        smoke.write("V18 runs " + XctSmokeContributions.RUNS);
        // Expects three entries after the toolbar, menubar and context contributions have each
        // been run once.
        smoke.check(XctSmokeContributions.RUNS.size() == 3, "contributed actions ran " + XctSmokeContributions.RUNS);
        // V8: page down, page up, go to page 3 (100 rows a page)
        run(Messages._UI_HT_PageDownActionLabel, false);
        // At 100 rows a page, page 2 starts with record 100 in row 0, column 3.
        smoke.check(ui(() -> page().getViewer().getData(XctView.KEY_PAGE_NO).equals(2) && text(0, 3).equals("record 100")), "page down");
        run(Messages._UI_HT_PageUpActionLabel, false);
        smoke.check(ui(() -> page().getViewer().getData(XctView.KEY_PAGE_NO).equals(1)), "page up");
        // Go to page opens a modal dialog, so it runs through dialog's asyncExec rather than run,
        // which would block.
        dialog(() -> action(Messages._UI_HT_GotoPageActionLabel, false).run(), shell -> {
            ui(() -> {
                find(shell, Text.class, null).setText("3");
                return null;
            });
            click(shell, "OK");
        });
        // Page 3 holds records 200 to 249, so 50 rows.
        waitFor("page 3", () -> text(0, 3).equals("record 200") && rows() == 50);
        shot("v8-page3");

        // V2, V3: the Load wizard, workspace log row and its Browse; Load > Load from files... beside the last file
        dialog(() -> action(Messages._UI_HT_LoadHTButtonActionName, false).run(), wizard -> {
            click(wizard, Messages._UI_HT_LoadFromWorkspaceLogButtonLabel);
            // The third Browse button of that label in widget order opens the workspace log
            // chooser.
            dialog(() -> click(all(wizard, Messages._UI_BrowseButtonLabel3).get(2)), browse -> {
                checkItem(browse, "wizard.log");
                click(browse, "OK");
            });
            // Finish is polled because it becomes enabled only after a log has been chosen.
            waitFor("wizard complete", () -> all(wizard, "Finish").get(0).getEnabled());
            shot("v2-wizard");
            // a failed load (the file went away) shows its error and keeps the wizard open
            File log = new File(metadata, "wizard.log"), moved = new File(metadata, "wizard.moved");
            // Moving wizard.log away makes the first Finish fail, so its error dialog appears and
            // is dismissed.
            smoke.check(log.renameTo(moved), "move wizard.log");
            dialog(() -> click(all(wizard, "Finish").get(0)), error -> click(error, "OK"));
            // Records that exactly one error dialog is expected during this run.
            smoke.write("expected-errors=1");
            // The file is moved back first (skipped by && if that fails), then the wizard must
            // still be open for the second Finish to load.
            smoke.check(moved.renameTo(log) && !ui(() -> wizard.isDisposed()), "wizard closed on a failed load");
            click(wizard, "Finish");
        });
        waitFor("wizard page", () -> location().getFullName().endsWith("wizard.log"));
        dialog(() -> smoke.select(smoke.item(loadMenu(), Messages._UI_HT_LoadFromFiles)), shell -> {
            checkItem(shell, "files.log");
            shot("v3-files");
            click(shell, "OK");
        });
        waitFor("files page", () -> location().getFullName().endsWith("files.log"));
        // V7: Load > the recent paging.log location; the history is saved in the plug-in's state
        select(() -> smoke.item(loadMenu(), view.getCurrentHelper().getLoadLocations().stream()
                .filter(location -> location.getFullName().endsWith("paging.log")).findFirst().get().getShortName()));
        waitFor("recent location", () -> location().getFullName().endsWith("paging.log"));
        // The history file lives in the plug-in's state location; waiting until it is non-empty
        // shows the recent locations were written.
        File history = new File(Platform.getStateLocation(XctViewPlugin.getDefault().getBundle()).toFile(), "testclient.xct.txt");
        waitFor("history saved", () -> history.length() > 0);

        // V5: the started stand-in server's log folder
        File state = new File(server, "server.state");
        // The view reads the server's state from this file; the step waits until the first listed
        // server reports state 2.
        Files.writeString(state.toPath(), "started");
        waitFor("server started", () -> view.getCurrentHelper().getAllServers().get(0).getServerState() == 2);
        // The Load from server submenu lists servers by a name that matches the folder's name.
        dialog(() -> smoke.select(smoke.item(smoke.item(loadMenu(), Messages._UI_HT_LoadFromServer).getMenu(), server.getName())),
                shell -> {
                    checkItem(shell, "SystemOut.log");
                    click(shell, "OK");
                });
        waitFor("server log page", () -> location() instanceof XctServerLoadLocation && !((XctServerLoadLocation) location()).isFromConsole());
        // V6: its console; V15: manual refresh and auto refresh pick up new records; clear starts a new session
        select(() -> smoke.item(smoke.item(loadMenu(), Messages._UI_HT_LoadFromServerConsole).getMenu(), server.getName()));
        waitFor("console page", () -> location() instanceof XctServerLoadLocation && ((XctServerLoadLocation) location()).isFromConsole());
        // Kept to tell later, by page id, whether the console page is the active one.
        String consoleId = ui(() -> page().getId());
        filter("All log records", "All");
        smoke.write("V6 console " + consoleId + ": " + ui(() -> rows()) + " rows, " + ui(() -> texts((Composite) page().getControl())));
        smoke.check(ui(() -> texts((Composite) page().getControl()).contains(server.getName() + ": " + Messages._UI_HT_xctServerStateStarted)), "server state shown");
        shot("v6-console");
        // Two records appended and a manual reload must add exactly two rows; one more appended
        // without a reload must appear through auto refresh.
        int before = ui(() -> rows());
        append("appended 1", "appended 2");
        run(Messages._UI_HT_ReloadHTButtonActionName, false);
        waitFor("refreshed", () -> rows() == before + 2);
        append("appended 3");
        waitFor("auto refreshed", () -> rows() == before + 3);
        // The token is read before clearing; after clear its part before the first ':' must
        // differ, showing a new session.
        String token = ((XctServerLoadLocation) ui(() -> location())).getConsoleLastToken();
        run(Messages._UI_HT_ClearConsoleActionName, false);
        waitFor("cleared", () -> !token.split(":")[0].equals(((XctServerLoadLocation) location()).getConsoleLastToken().split(":")[0]));

        // V17: the preference page turns "use as console" off, and a starting server loads no console; on again, it does
        for (boolean console : new boolean[] { false, true }) {
            dialog(() -> PreferencesUtil.createPreferenceDialogOn(view.getSite().getShell(),
                    "com.ibm.wbi.xct.view.ui.preferences.XctPreferencePage", null, null).open(), shell -> {
                        // Clicking toggles the check box, so it is clicked only when its state
                        // differs from the wanted one.
                        if (ui(() -> find(shell, Button.class, Messages._UI_HT_UseAsConsoleLabel).getSelection()) != console) {
                            click(shell, Messages._UI_HT_UseAsConsoleLabel);
                        }
                        shot("v17-preferences");
                        click(shell, "Apply and Close");
                    });
            smoke.check(XctViewPlugin.getDefault().getPreferenceStore().getBoolean("useAsConsole") == console, "preference");
            // The view is set to page 1 so that an automatic console load can be seen as a change
            // of page.
            exec(() -> view.setActivePage(1));
            Files.writeString(state.toPath(), "stopped");
            waitFor("server stopped", () -> view.getCurrentHelper().getAllServers().get(0).getServerState() == 4);
            Files.writeString(state.toPath(), "starting");
            // A fixed sleep is used instead of waitFor because in the false case nothing is
            // expected to change.
            Thread.sleep(3000);
            smoke.check(ui(() -> page().getId().equals(consoleId)) == console, "auto console load " + console);
        }
        smoke.write("V6 auto console load on starting: " + ui(() -> page().getId()));
        // V7: a restarted view reads the recent locations back (a server log folder among them)
        XctHelperImpl restarted = new XctHelperImpl();
        smoke.write("V7 history after restart: " + restarted.getLoadLocations().size() + " of " + view.getCurrentHelper().getLoadLocations().size());
        smoke.check(restarted.getLoadLocations().size() == ui(() -> view.getCurrentHelper().getLoadLocations().size()), "history read back");
        restarted.dispose();
        // V1: the view closed on its welcome page tells its dispose listeners
        boolean[] disposed = { false };
        exec(() -> view.addViewDisposeListener(() -> disposed[0] = true));
        exec(() -> view.setActivePage(0));
        exec(() -> view.getSite().getPage().hideView(view));
        // Read after hideView returns, so the listener must have run during the hide.
        smoke.check(disposed[0], "dispose listeners not told on the welcome page");
    }

    private <T> T ui(Callable<T> task) throws Exception {
        return smoke.ui(task);
    }

    /**
     * Wraps a task that returns nothing into a ui Callable.
     */
    private void exec(Open task) throws Exception {
        ui(() -> {
            task.run();
            return null;
        });
    }

    /**
     * The item lookup and its selection run inside one ui call.
     */
    private void select(Callable<MenuItem> item) throws Exception {
        ui(() -> {
            smoke.select(item.call());
            return null;
        });
    }

    private void run(String name, boolean byText) throws Exception {
        ui(() -> {
            action(name, byText).run();
            return null;
        });
    }

    /**
     * Returns false so it fits "cond || fail(...)" expressions.
     */
    private boolean fail(String failure) {
        smoke.check(false, failure);
        return false;
    }

    interface Open {
        void run() throws Exception;
    }

    interface Step {
        void run(Shell shell) throws Exception;
    }

    /** Opens a dialog by the task (its modal loop runs on its own), then drives the new shell */
    private Shell dialog(Open open, Step step) throws Exception {
        // Shells existing before the open, so only a shell that appears afterwards counts as the
        // dialog.
        Set<Shell> before = new HashSet<Shell>(ui(() -> Arrays.asList(smoke.display.getShells())));
        // A modal open blocks until the dialog closes, so it is posted and this thread polls for
        // the shell instead.
        smoke.display.asyncExec(() -> {
            try {
                open.run();
            } catch (Exception e) {
                // An exception from the opening task is reported as a failure, not thrown here.
                fail(e.toString());
            }
        });
        Shell[] shell = new Shell[1];
        waitFor("dialog", () -> {
            // If several new shells are visible, the last in the display's order is taken.
            for (Shell s : smoke.display.getShells()) {
                if (s.isVisible() && !before.contains(s)) {
                    shell[0] = s;
                }
            }
            return shell[0] != null;
        });
        if (step != null) {
            step.run(shell[0]);
        }
        return shell[0];
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 150 tries 200 ms apart, about 30 seconds; a RuntimeException while the page is
        // changing counts as false and polling goes on.
        for (int i = 0; i < 150; i++) {
            if (ui(() -> {
                try {
                    return condition.call();
                } catch (RuntimeException e) {
                    return false;
                }
            })) {
                smoke.write("ok: " + what);
                return;
            }
            Thread.sleep(200);
        }
        // On timeout a screenshot is taken and the failure is reported through fail.
        shot("timeout");
        fail("timed out: " + what);
    }

    private XctViewPage page() {
        return view.getCurrentViewPage();
    }

    private XctLoadLocation location() {
        return page().getHelper().getCurrentLocation();
    }

    private Control control() {
        return page().getViewer().getControl();
    }

    private int rows() {
        // Counts only top-level items of a Tree; a Table gives all its rows.
        return control() instanceof Tree ? ((Tree) control()).getItemCount() : ((Table) control()).getItemCount();
    }

    private String text(int row, int column) {
        return control() instanceof Tree ? ((Tree) control()).getItem(row).getText(column)
                : ((Table) control()).getItem(row).getText(column);
    }

    /** The contents column of the selected entry */
    private String selected() {
        // Null when nothing is selected; otherwise the current filter supplies column 3's text.
        Object element = ((IStructuredSelection) page().getViewer().getSelection()).getFirstElement();
        return element == null ? null : page().getHelper().getCurrentFilter().getColumnText(element, 3);
    }

    private Menu viewMenu() {
        // Builds the view menu from the view's menu manager on the view's shell, so its items can
        // be looked up.
        return ((MenuManager) view.getViewSite().getActionBars().getMenuManager()).createContextMenu(view.getSite().getShell());
    }

    private Menu loadMenu() {
        Menu menu = action(Messages._UI_HT_LoadHTButtonActionName, false).getMenuCreator().getMenu(view.getSite().getShell());
        // The Show notification runs the menu's show listeners before its items are searched.
        menu.notifyListeners(SWT.Show, new Event());
        return menu;
    }

    /** The view's toolbar action of that tooltip (or, contributed, of that text) */
    private IAction action(String name, boolean byText) {
        // The first toolbar action whose tooltip, or text when byText, equals name is returned;
        // none throws IllegalStateException.
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if (item instanceof ActionContributionItem) {
                IAction action = ((ActionContributionItem) item).getAction();
                if (name.equals(byText ? action.getText() : action.getToolTipText())) {
                    return action;
                }
            }
        }
        throw new IllegalStateException("no toolbar action " + name);
    }

    /** Runs Filter > top (> sub) of the view's Filter drop-down */
    private void filter(String top, String sub) throws Exception {
        ui(() -> {
            // The first item whose own text is sub and whose parent menu item's text is top is
            // selected; none throws.
            for (MenuItem item : XctSmokeStartup.menuEntries(view)) {
                MenuItem parent = item.getParent().getParentItem();
                if (parent != null && parent.getText().equals(top) && item.getText().equals(sub)) {
                    smoke.select(item);
                    return null;
                }
            }
            throw new IllegalStateException("no filter " + top + " > " + sub);
        });
    }

    private void key(int stateMask, int keyCode) {
        Event event = new Event();
        event.stateMask = stateMask;
        event.keyCode = keyCode;
        // keyCode carries the character itself, e.g. 'c', with modifiers in stateMask.
        control().notifyListeners(SWT.KeyDown, event);
    }

    /** Presses F3 (with Shift, when asked) until the selection moves: a match may repeat in another scope of the entry */
    private String f3(int stateMask) throws Exception {
        // Requires a selected entry: a null selection makes from.equals throw.
        String from = ui(() -> selected());
        // At most six presses; if the selection never moves, the unchanged value is returned.
        for (int i = 0; i < 6 && from.equals(ui(() -> selected())); i++) {
            exec(() -> key(stateMask, SWT.F3));
        }
        return ui(() -> selected());
    }

    private String clipboard() {
        Clipboard clipboard = new Clipboard(smoke.display);
        try {
            Object text = clipboard.getContents(TextTransfer.getInstance());
            // An empty clipboard gives "" rather than null.
            return text == null ? "" : (String) text;
        } finally {
            clipboard.dispose();
        }
    }

    private static Event event(Item item) {
        Event event = new Event();
        event.item = item;
        return event;
    }

    /** The widget of that type under the composite whose text or tooltip is text (any, for null) */
    private static <T extends Control> T find(Composite composite, Class<T> type, String text) {
        // Depth-first: each child is tested before its descendants, and the first match is
        // returned, or null.
        for (Control child : composite.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(label(child)))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(Control control) {
        String text = control instanceof Button ? ((Button) control).getText() : null;
        // Button text drops mnemonic markers, so "&OK" gives "OK"; an empty or non-button text
        // falls back to the tooltip.
        return text == null || text.isEmpty() ? control.getToolTipText() : text.replace("&", "");
    }

    /** Clicks the button as a person does; a radio button deselects its siblings */
    private void click(Shell shell, String text) throws Exception {
        // Uses the first matching button; get(0) throws IndexOutOfBoundsException when none
        // matches.
        ui(() -> click(all(shell, text).get(0)));
    }

    private static List<Button> all(Composite composite, String text) {
        List<Button> buttons = new ArrayList<Button>();
        // Collects every matching button under the composite, in widget order, searching nested
        // composites.
        for (Control child : composite.getChildren()) {
            if (child instanceof Button && text.equals(label(child))) {
                buttons.add((Button) child);
            } else if (child instanceof Composite) {
                buttons.addAll(all((Composite) child, text));
            }
        }
        return buttons;
    }

    private static boolean click(Button button) {
        // A radio first clears its radio siblings in the same parent, then is set; a check box
        // toggles; a push button only gets the event.
        if ((button.getStyle() & SWT.RADIO) != 0) {
            for (Control sibling : button.getParent().getChildren()) {
                if (sibling instanceof Button && sibling != button && (sibling.getStyle() & SWT.RADIO) != 0) {
                    ((Button) sibling).setSelection(false);
                }
            }
        }
        if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
            button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
        }
        button.notifyListeners(SWT.Selection, new Event());
        // Returns true so it can be the result of a ui Callable.
        return true;
    }

    /** Checks the check box of the tree or table item of that text, as a click on it does */
    private void checkItem(Shell shell, String text) throws Exception {
        ui(() -> checkItem0(shell, text));
    }

    private static boolean checkItem0(Shell shell, String text) {
        // A dialog with a table is searched there; otherwise its first tree is searched.
        Table table = find(shell, Table.class, null);
        Item item = null;
        if (table != null) {
            for (TableItem candidate : table.getItems()) {
                // The loop keeps overwriting, so the last table item with that text wins.
                item = candidate.getText().equals(text) ? candidate : item;
            }
        } else {
            item = treeItem(find(shell, Tree.class, null).getItems(), text);
        }
        Event event = event(item);
        // SWT.CHECK in detail marks the selection event as a check-box click.
        event.detail = SWT.CHECK;
        if (item instanceof TableItem) {
            ((TableItem) item).setChecked(true);
            table.notifyListeners(SWT.Selection, event);
        } else {
            ((TreeItem) item).setChecked(true);
            ((TreeItem) item).getParent().notifyListeners(SWT.Selection, event);
        }
        return true;
    }

    private static TreeItem treeItem(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            // Depth-first; an item matches before its children are searched.
            TreeItem found = item.getText().equals(text) ? item : treeItem(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the text fields and labels under the composite */
    private static String texts(Composite composite) {
        String texts = "";
        for (Control child : composite.getChildren()) {
            // Each text is followed by "|": a label "A" then a text field "B" give "A|B|".
            texts += child instanceof Text ? ((Text) child).getText() + "|" : child instanceof Label ? ((Label) child).getText() + "|"
                    : child instanceof Composite ? texts((Composite) child) : "";
        }
        return texts;
    }

    private void append(String... lines) throws Exception {
        StringBuilder records = new StringBuilder();
        for (String line : lines) {
            // Every appended line gets the same timestamp and thread id; only the message differs.
            records.append("[12/17/08 10:05:00:000 UTC] 00000001 SystemOut     E   ").append(line).append('\n');
        }
        // Appends as UTF-8 to the server's log, so earlier records stay and the view sees only new
        // lines.
        Files.writeString(new File(server, "SystemOut.log").toPath(), records, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    private void shot(String name) throws Exception {
        String file = System.getProperty("smoke.screenshot");
        // Screenshots are taken only when smoke.screenshot is set; each goes beside that file as
        // name.png.
        if (file != null) {
            Thread.sleep(300); // lets the display paint
            ui(() -> smoke.screenshot(new File(new File(file).getParentFile(), name + ".png").getPath()));
        }
    }
}
