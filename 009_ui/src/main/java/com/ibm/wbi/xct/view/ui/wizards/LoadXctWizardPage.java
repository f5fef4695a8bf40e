/*
 * Builds a wizard page on which the user picks one source for an XCT trace: a file, a running
 * server's console, a local server's log directory, or a workspace log. Each source is a radio
 * button followed by a row of controls. The page itself listens to every radio and browse button,
 * so widgetSelected enables only the chosen row, opens the matching browse dialog and recomputes
 * page completion. Browse dialogs store their results in per-source location fields, which
 * getLoadLocation later returns for the selected radio; the console location is built only at that
 * call. The console and log rows are created only when the helper reports at least one server, so
 * their fields may stay null for the page's whole life.
 */
package com.ibm.wbi.xct.view.ui.wizards;

import com.ibm.ccl.soa.test.common.ui.provider.ListContentProvider;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromFileDialog;
import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromServerLogDialog;
import com.ibm.wbi.xct.view.ui.dialogs.XctLoadFromWorkspaceDialog;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The wizard page used by the XCT trace viewer to specify where an XCT trace is loaded from.
 */
public class LoadXctWizardPage extends WizardPage
                                 implements SelectionListener {

    /**
     * Radio buttons for the four sources, all created on the same parent composite so that SWT
     * treats them as one group. The console and log buttons stay null when the helper has no
     * servers.
     */
    private Button _fileButton;
    private Button _consoleButton;
    private Button _logButton;
    /**
     * Opens the file dialog; because the file text field is read-only, this button is the only way
     * the file location gets set.
     */
    private Button _fileBrowseButton;

    private Text _fileText;

    /**
     * Server pickers, both fed the helper's full server list. The console combo shows only
     * starting, started or stopping servers, and the log combo shows only local ones.
     */
    private ComboViewer _consoleViewer;
    private ComboViewer _logViewer;

    private Text _logText;
    private Button _logBrowseButton;
    private Label _fileLabel;
    private Label _consoleLabel;
    private Label _logServerLabel;
    private Label _logFileLabel;

    private Button _workspaceButton;
    private Label _workspaceLabel;
    private Text _workspaceText;
    private Button _workspaceBrowseButton;

    /**
     * Locations returned by the browse dialogs, one per source. Each stays null until its dialog
     * closes with OK, which keeps the page incomplete for that source. The console source has no
     * field because getLoadLocation builds it on demand.
     */
    private XctLoadLocation _fileLocation;
    private XctLoadLocation _logLocation;
    private XctLoadLocation _workspaceLocation;

    /**
     * Supplies the server list and new server load locations, and is handed to each browse dialog;
     * it is cleared in dispose.
     */
    private XctHelper _helper;

    /**
     * Constructs a new wizard page from the given data store.
     *
     * @param helper The helper from which to obtain information from.
     * @param description The description of this wizard page.
     */
    public LoadXctWizardPage(XctHelper helper, String description) {
        // The same message serves as both the page name and the title.
        super(Messages._UI_HT_LoadTraceDialogTitle);
        setTitle(Messages._UI_HT_LoadTraceDialogTitle);
        setDescription(description);

        _helper = helper;
    }

    //--------------------------------------------------------------------------
    // IDialogPage implementation.
    //--------------------------------------------------------------------------

    public void createControl(Composite parent) {
        // All source rows go into one composite with a single-column grid, so the radio buttons
        // share a parent and act as one group.
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The file row is created first and its radio starts selected, which makes file the
        // default source.
        createLoadFromFileContents(container);

        // Only display the console and the log directory sections if there is
        // actually a server available to load from.
        if (_helper.getAllServers().size() > 0) {
            createLoadFromConsoleContents(container);
            createLoadFromLogDirectoryContents(container);
        }

        // The workspace row is always added, after any server rows.
        createLoadFromWorkspaceLog(container);

        // Assume that no input has been made initially.
        setPageComplete(false);
        setControl(container);
    }

    @Override
    public void dispose() {
        // Each widget is checked for null because the console and log rows may never have been
        // created. Listeners are removed before disposal, and fields are set to null afterwards,
        // so a second call skips them.
        if (_fileBrowseButton != null) {
            _fileBrowseButton.removeSelectionListener(this);
            _fileBrowseButton.dispose();
            _fileBrowseButton = null;
        }

        if (_logBrowseButton != null) {
            _logBrowseButton.removeSelectionListener(this);
            _logBrowseButton.dispose();
            _logBrowseButton = null;
        }

        if (_workspaceBrowseButton != null) {
            _workspaceBrowseButton.removeSelectionListener(this);
            _workspaceBrowseButton.dispose();
            _workspaceBrowseButton = null;
        }

        if (_consoleButton != null) {
            _consoleButton.removeSelectionListener(this);
            _consoleButton.dispose();
            _consoleButton = null;
        }

        if (_consoleLabel != null) {
            _consoleLabel.dispose();
            _consoleLabel = null;
        }

        if (_consoleViewer != null) {
            // A viewer is not a widget itself, so its underlying combo control is what gets
            // disposed.
            _consoleViewer.getControl().dispose();
            _consoleViewer = null;
        }

        if (_fileButton != null) {
            _fileButton.removeSelectionListener(this);
            _fileButton.dispose();
            _fileButton = null;
        }

        if (_fileLabel != null) {
            _fileLabel.dispose();
            _fileLabel = null;
        }

        if (_fileText != null) {
            _fileText.dispose();
            _fileText = null;
        }

        if (_logButton != null) {
            _logButton.removeSelectionListener(this);
            _logButton.dispose();
            _logButton = null;
        }

        if (_logServerLabel != null) {
            _logServerLabel.dispose();
            _logServerLabel = null;
        }

        if (_logFileLabel != null) {
            _logFileLabel.dispose();
            _logFileLabel = null;
        }

        if (_logText != null) {
            _logText.dispose();
            _logText = null;
        }

        if (_logViewer != null) {
            _logViewer.getControl().dispose();
            _logViewer = null;
        }

        if (_workspaceButton != null) {
            _workspaceButton.removeSelectionListener(this);
            _workspaceButton.dispose();
            _workspaceButton = null;
        }

        if (_workspaceLabel != null) {
            _workspaceLabel.dispose();
            _workspaceLabel = null;
        }

        if (_workspaceText != null) {
            _workspaceText.dispose();
            _workspaceText = null;
        }

        // After this, getLoadLocation finds no buttons and returns null, so the location must be
        // read before the page is disposed.
        _helper = null;

        _fileLocation = null;
        _logLocation = null;
        _workspaceLocation = null;

        super.dispose();
    }

    //--------------------------------------------------------------------------
    // SelectionListener implementation.
    //--------------------------------------------------------------------------

    public void widgetDefaultSelected(SelectionEvent e) {
        // A default selection is handled exactly like a normal selection.
        widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
        // Any earlier error message is cleared first, so it reappears only if the checks below
        // still fail.
        setMessage(null);

        // Disable all the elements of all the buttons that aren't pressed.
        if (((e.widget == _fileButton) ||
             (e.widget == _consoleButton) ||
             (e.widget == _logButton)) ||
             (e.widget == _workspaceButton)) {

            // Only a radio event changes enablement: each row's controls are enabled exactly when
            // that row's radio is the event source. For example, choosing the log radio enables
            // the log labels, combo, text and browse button and disables the file, console and
            // workspace rows. The null checks skip rows that were never created.
            if (_fileButton != null) {
                _fileBrowseButton.setEnabled(e.widget == _fileButton);
                _fileLabel.setEnabled(e.widget == _fileButton);
                _fileText.setEnabled(e.widget == _fileButton);
            }

            if (_consoleButton != null) {
                _consoleLabel.setEnabled(e.widget == _consoleButton);
                _consoleViewer.getControl().setEnabled(e.widget == _consoleButton);
            }

            if (_logButton != null) {
                _logBrowseButton.setEnabled(e.widget == _logButton);
                _logServerLabel.setEnabled(e.widget == _logButton);
                _logFileLabel.setEnabled(e.widget == _logButton);
                _logText.setEnabled(e.widget == _logButton);
                _logViewer.getControl().setEnabled(e.widget == _logButton);
            }

            if (_workspaceButton != null) {
                _workspaceBrowseButton.setEnabled(e.widget == _workspaceButton);
                _workspaceLabel.setEnabled(e.widget == _workspaceButton);
                _workspaceText.setEnabled(e.widget == _workspaceButton);
            }

        }

        // The console and log sources need a server selected in their combo. The selection is
        // empty only when the filter left no servers, because otherwise the first entry is
        // preselected. The message is shown on the page but does not by itself decide completion,
        // which is settled at the end of this method.
        if ((e.widget == _consoleButton) && (_consoleViewer.getSelection().isEmpty())) {
            setMessage(Messages.E_LoadServerConsoleError, WizardPage.ERROR);

        } else if ((e.widget == _logButton) && (_logViewer.getSelection().isEmpty())) {
            setMessage(Messages.E_LoadServerLogDirectoryError, WizardPage.ERROR);
        }

        // For each browse button, the dialog result replaces both the displayed full name and the
        // stored location, but only on OK; cancelling keeps the previous choice.
        if (e.widget == _fileBrowseButton) {
            XctLoadFromFileDialog loadFromFileDialog = new XctLoadFromFileDialog(Display.getDefault().getActiveShell(), _helper);
            if (loadFromFileDialog.open() == Window.OK) {
                _fileText.setText(loadFromFileDialog.getInput().getFullName());
                _fileLocation = loadFromFileDialog.getInput();
            }

        } else if (e.widget == _logBrowseButton) {

            // The log dialog opens for the server selected in the log combo; with no server
            // selected, the button does nothing.
            if (_logViewer != null) {
                ISelection selection = _logViewer.getSelection();

                if ((selection instanceof IStructuredSelection) && (!selection.isEmpty())) {
                    // The cast holds because the combo's filter admits only XctServer elements.
                    XctServer server = (XctServer) ((IStructuredSelection) selection).getFirstElement();
                    XctLoadFromServerLogDialog loadFromServerLogDialog = new XctLoadFromServerLogDialog(Display.getDefault().getActiveShell(),
                                                                                                        _helper,
                                                                                                        server);
                    if (loadFromServerLogDialog.open() == Window.OK) {
                        _logText.setText(loadFromServerLogDialog.getInput().getFullName());
                        _logLocation = loadFromServerLogDialog.getInput();
                    }
                }
            }
        } else if (e.widget == _workspaceBrowseButton) {
            XctLoadFromWorkspaceDialog loadFromWorkspaceDialog = new XctLoadFromWorkspaceDialog(Display.getDefault().getActiveShell(), _helper);
            if (loadFromWorkspaceDialog.open() == Window.OK) {
                _workspaceText.setText(loadFromWorkspaceDialog.getInput().getFullName());
                _workspaceLocation = loadFromWorkspaceDialog.getInput();
            }
        }

        // Set this page as complete if the appropriate button is pressed and has
        // content, or if one of the browse buttons was clicked upon.
        if ((_consoleButton != null) && (_consoleButton.getSelection())) {
            // The console source is complete as soon as a server is selected, since its location
            // is created in getLoadLocation rather than by a dialog.
            setPageComplete(!_consoleViewer.getSelection().isEmpty());
        } else {
            // For the other sources, completion means a dialog has stored a location. The last
            // branch falls through to the log location, which is also reached when no radio is
            // selected; without a log row that field stays null, so the page stays incomplete.
            // Example: after the file dialog returns OK with the file radio on, _fileLocation is
            // non-null and the page is complete. Switching to workspace before browsing there
            // makes the page incomplete again, though the file location is kept.
            XctLoadLocation selectedLocation = null;
            if ((_fileButton != null) && (_fileButton.getSelection())) {
                selectedLocation = _fileLocation;
            } else if ((_workspaceButton != null) && (_workspaceButton.getSelection())) {
                selectedLocation = _workspaceLocation;
            } else {
                selectedLocation = _logLocation;
            }

            setPageComplete(selectedLocation != null);
        }
    }

    /**
     * Returns the location selected on this page.
     *
     * @return the load location.
     */
    public XctLoadLocation getLoadLocation() {

        // Radios are checked in the order file, log, workspace, console, and the first selected
        // one decides. A source whose dialog never returned OK yields null.
        if ((_fileButton != null) &&
            (_fileButton.getSelection())) {
            return _fileLocation;
        } else if ((_logButton != null) &&
                   (_logButton.getSelection())) {
            return _logLocation;
        } else if ((_workspaceButton != null) &&
                (_workspaceButton.getSelection())) {
            return _workspaceLocation;
        } else if ((_consoleButton != null) &&
                   (_consoleButton.getSelection())) {

            // Unlike the other branches, this one calls connectToConsole on the selected server
            // and builds a new load location on every call, rather than returning a stored one.
            ISelection selection = _consoleViewer.getSelection();

            if ((selection instanceof IStructuredSelection) && (!selection.isEmpty())) {
                XctServer xctServer = (XctServer) ((IStructuredSelection) selection).getFirstElement();

                // Ensure that we are connected to the console, and create a new server load location
                // from this server.
                xctServer.connectToConsole(true);

                // The load location gets a one-element, immutable list holding the server's
                // console file location.
                List logFileStores = Collections.singletonList(xctServer.getConsoleFileLocation());

                // The locale and charset are taken from the selected server.
                return _helper.createServerLoadLocation(xctServer,
                                                               logFileStores,
                                                               true,
                                                               xctServer.getLocale(),
                                                               xctServer.getCharset());
            }
        }

        // Reached when no radio is selected, or when the console radio is selected with nothing
        // chosen in its combo.
        return null;
    }

    //--------------------------------------------------------------------------
    // Protected methods.
    //--------------------------------------------------------------------------

    /**
     * Creates the load from file dialog contents.
     *
     * @param parent The parent control.
     */
    protected void createLoadFromFileContents(Composite parent) {

        // Unlike the other rows, the file radio starts selected and its label, text and browse
        // button are left enabled, so the page opens with the file source active.
        _fileButton = new Button(parent, SWT.RADIO);
        _fileButton.setText(Messages._UI_HT_LoadFromFilesButtonLabel);
        _fileButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _fileButton.addSelectionListener(this);
        _fileButton.setSelection(true);
        // Each control gets a context help id through the workbench help system.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_fileButton, "com.ibm.wbi.xct.view.ui.xctw0005"); //$NON-NLS-1$

        Composite container = new Composite(parent, SWT.NONE);
        // Three columns: label, a path text that grows to fill the row, and the browse button.
        container.setLayout(new GridLayout(3, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        _fileLabel = new Label(container, SWT.NONE);
        _fileLabel.setText(Messages._UI_HT_LoadFromFileDialogShowFileLabel);

        _fileText = new Text(container, SWT.BORDER);
        _fileText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Read-only, so the path shown always matches _fileLocation, which only the browse dialog
        // sets.
        _fileText.setEditable(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_fileText, "com.ibm.wbi.xct.view.ui.xctw0010"); //$NON-NLS-1$

        _fileBrowseButton = new Button(container, SWT.PUSH);
        _fileBrowseButton.setText(Messages._UI_BrowseButtonLabel);
        _fileBrowseButton.addSelectionListener(this);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_fileBrowseButton, "com.ibm.wbi.xct.view.ui.xctw0015"); //$NON-NLS-1$

    }

    /**
     * Creates the load from console combo box contents.
     *
     * @param parent The parent control.
     */
    protected void createLoadFromConsoleContents(Composite parent) {

        // The console radio starts unselected and its row starts disabled; widgetSelected enables
        // the row when this radio is chosen.
        _consoleButton = new Button(parent, SWT.RADIO);
        _consoleButton.setText(Messages._UI_HT_LoadFromServerConsoleButtonLabel);
        _consoleButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _consoleButton.addSelectionListener(this);
        _consoleButton.setSelection(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_consoleButton, "com.ibm.wbi.xct.view.ui.xctw0020"); //$NON-NLS-1$

        Composite container = new Composite(parent, SWT.NONE);
        // Two columns, label and combo, since the console source has no file to browse for.
        container.setLayout(new GridLayout(2, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        _consoleLabel = new Label(container, SWT.NONE);
        _consoleLabel.setText(Messages._UI_HT_ServerLabel1 + ":"); //$NON-NLS-1$
        _consoleLabel.setEnabled(false);

        // READ_ONLY limits the combo to the listed servers, so no other name can be typed in.
        _consoleViewer = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        _consoleViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _consoleViewer.setContentProvider(new ListContentProvider());
        // Servers are shown by id; any other element falls back to LabelProvider's toString-based
        // text.
        _consoleViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {

                if (element instanceof XctServer) {
                    return ((XctServer) element).getId();
                }

                return super.getText(element);
            }
        });
        _consoleViewer.addFilter(new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {

                if (element instanceof XctServer) {
                    int serverState = ((XctServer) element).getServerState();

                    // Only starting, started or stopping servers are offered.
                    return ((serverState == XctServer.STATE_STARTED) ||
                            (serverState == XctServer.STATE_STARTING) ||
                            (serverState == XctServer.STATE_STOPPING));
                }

                // Elements that are not servers never appear.
                return false;
            }

        });
        // The input is the helper's full list, which the filter above trims.
        _consoleViewer.setInput(_helper.getAllServers());
        _consoleViewer.getControl().setEnabled(false);

        // Make the first item selected by default.
        Object firstElement = _consoleViewer.getElementAt(0);
        if (firstElement != null) {
            _consoleViewer.setSelection(new StructuredSelection(firstElement));
        }

        PlatformUI.getWorkbench().getHelpSystem().setHelp(_consoleViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctw0025"); //$NON-NLS-1$
    }

    /**
     * Creates the load from log directory dialog contents.
     *
     * @param parent The parent control.
     */
    protected void createLoadFromLogDirectoryContents(Composite parent) {

        _logButton = new Button(parent, SWT.RADIO);
        _logButton.setText(Messages._UI_HT_LoadFromServerLogButtonLabel);
        _logButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _logButton.addSelectionListener(this);
        _logButton.setSelection(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_logButton, "com.ibm.wbi.xct.view.ui.xctw0030"); //$NON-NLS-1$

        Composite container = new Composite(parent, SWT.NONE);
        // Three columns: the server combo spans the last two, and the second row holds the file
        // label, read-only text and browse button.
        container.setLayout(new GridLayout(3, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        _logServerLabel = new Label(container, SWT.NONE);
        _logServerLabel.setText(Messages._UI_HT_ServerLabel2 + ":"); //$NON-NLS-1$
        _logServerLabel.setEnabled(false);

        _logViewer = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        _logViewer.getControl().setLayoutData(gridData);
        _logViewer.setContentProvider(new ListContentProvider());
        _logViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {

                if (element instanceof XctServer) {
                    return ((XctServer) element).getId();
                }

                return super.getText(element);
            }
        });
        // Only servers reporting isLocal are offered for log browsing.
        _logViewer.addFilter(new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {

                if (element instanceof XctServer) {
                    return ((XctServer) element).isLocal();
                }

                return false;
            }

        });
        _logViewer.setInput(_helper.getAllServers());
        _logViewer.getControl().setEnabled(false);

        // Make the first item selected by default.
        Object firstElement = _logViewer.getElementAt(0);
        if (firstElement != null) {
            _logViewer.setSelection(new StructuredSelection(firstElement));
        }

        PlatformUI.getWorkbench().getHelpSystem().setHelp(_logViewer.getControl(), "com.ibm.wbi.xct.view.ui.xctw0035"); //$NON-NLS-1$

        _logFileLabel = new Label(container, SWT.NONE);
        _logFileLabel.setText(Messages._UI_HT_LoadFromFileLabel);
        _logFileLabel.setEnabled(false);

        _logText = new Text(container, SWT.BORDER);
        _logText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _logText.setEditable(false);
        // Disabled until the log radio is chosen; widgetSelected toggles it together with the rest
        // of the row.
        _logText.setEnabled(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_logText, "com.ibm.wbi.xct.view.ui.xctw0040"); //$NON-NLS-1$

        _logBrowseButton = new Button(container, SWT.PUSH);
        _logBrowseButton.setText(Messages._UI_BrowseButtonLabel2);
        _logBrowseButton.addSelectionListener(this);
        // Starts disabled. When clicked, it needs a server selected in the combo above, or nothing
        // happens.
        _logBrowseButton.setEnabled(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_logBrowseButton, "com.ibm.wbi.xct.view.ui.xctw0045"); //$NON-NLS-1$
    }

    /**
     * Creates the load from workspace log dialog contents.
     *
     * @param parent The parent control.
     */
    protected void createLoadFromWorkspaceLog(Composite parent) {

        // The workspace row is laid out like the file row, but it starts unselected with all its
        // controls disabled.
        _workspaceButton = new Button(parent, SWT.RADIO);
        _workspaceButton.setText(Messages._UI_HT_LoadFromWorkspaceLogButtonLabel);
        _workspaceButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        _workspaceButton.addSelectionListener(this);
        _workspaceButton.setSelection(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_workspaceButton, "com.ibm.wbi.xct.view.ui.xctw0050"); //$NON-NLS-1$

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(3, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        _workspaceLabel = new Label(container, SWT.NONE);
        _workspaceLabel.setText(Messages._UI_HT_LoadFromFileLabel2);
        _workspaceLabel.setEnabled(false);

        _workspaceText = new Text(container, SWT.BORDER);
        _workspaceText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Read-only; only the workspace dialog fills it, at the same moment it sets
        // _workspaceLocation.
        _workspaceText.setEditable(false);
        _workspaceText.setEnabled(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_workspaceText, "com.ibm.wbi.xct.view.ui.xctw0055"); //$NON-NLS-1$

        _workspaceBrowseButton = new Button(container, SWT.PUSH);
        _workspaceBrowseButton.setText(Messages._UI_BrowseButtonLabel3);
        _workspaceBrowseButton.addSelectionListener(this);
        _workspaceBrowseButton.setEnabled(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_workspaceBrowseButton, "com.ibm.wbi.xct.view.ui.xctw0060"); //$NON-NLS-1$
    }
}
