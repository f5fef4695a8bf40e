/*
 * Reuses the workspace load dialog but roots its tree at the given server's log directory and
 * gives it server-specific window text, title, message and help. On OK it turns each checked
 * regular file into a parent-directory and name location and asks the helper for a load location
 * tied to that server.
 */
package com.ibm.wbi.xct.view.ui.dialogs;

import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog to view the log files for the servers,
 * and select those to be loaded in the Log View
 * 
 */
public class XctLoadFromServerLogDialog extends XctLoadFromWorkspaceDialog {
    
    /**
     * The server whose id fills the dialog message and whose logs location is the tree root.
     */
    XctServer _server;

    public XctLoadFromServerLogDialog(Shell shell, XctHelper helper, XctServer server) {
        super(shell, helper);
        _server = server;
    }

    @Override
    public void create() {
        // The title and message are set after super.create so that they replace the ones the
        // superclass sets there.
        super.create();
        setTitle(Messages._UI_HT_LoadDialogServerTitle);
        setMessage(
            XctViewPlugin.getResource(
                Messages._UI_HT_LoadFromServerDialogMessage,
                new String[] {_server.getId()}));
    }

    @Override
    protected void createControl(Composite composite) {
        super.createControl(composite);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(_checkFile.getControl(), "com.ibm.wbi.xct.view.ui.xctl0005"); //$NON-NLS-1$
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages._UI_HT_LoadDialogWindowServer);
    }

    /**
     * Skips directories and builds locations in checked-element order, then passes the server, the
     * locations and the selected locale and charset to the helper.
     */
    @Override
    protected XctLoadLocation createLoadLocation() {                
        List<XctLocation> locations = new LinkedList<XctLocation>();
        Object[] checkedFiles = _checkFile.getCheckedElements();
        for (Object checkedObj : checkedFiles) {
            if (checkedObj instanceof File) {
                File file = (File)checkedObj;
                if (file.isFile()) {
                    String fileName = file.getName();
                    locations.add(_helper.createLocation(file.getParentFile(), new File(fileName)));
                }
            }
        }
        return _helper.createServerLoadLocation(_server, locations, false, getSelectedLocale(), getSelectedCharset());
    }

    @Override
    protected File getRootDirectory() {
        // The tree shows only what lies under this server's logs location.
        return _server.getLogsLocation();
    }    
    
}
