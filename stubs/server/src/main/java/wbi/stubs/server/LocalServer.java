// Stand-in for a server of the server tooling (outside host, not served by a registry): a local server over a folder.
package wbi.stubs.server;

import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerListener;
import com.ibm.wbi.xct.view.ui.facade.impl.XctLocationImpl;
import com.ibm.wbi.xct.view.ui.facade.impl.XctServerEvent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local server whose logs are a folder of this machine and whose console is the SystemOut.log in it.
 * Its state is the word in the file server.state of that folder (starting, started, stopping, stopped;
 * stopped when the file is missing). A console change token is "session:appends": a new session starts
 * when the console is connected afresh or the file shrank (server restart), an append when it grew.
 */
public class LocalServer implements XctServer, Serializable {

    private static final long serialVersionUID = 1L;

    private static final List<String> STATES = Arrays.asList("unknown", "starting", "started", "stopping", "stopped");

    private final File folder;

    private int state;

    private String xctState = XCT_STATE_ENABLED;

    private boolean connected;

    private long session = -1;

    private long appends;

    private long length;

    private transient List<XctServerListener> listeners;

    LocalServer(File folder) {
        this.folder = folder;
        state = readState();
    }

    private int readState() {
        try {
            return Math.max(0, STATES.indexOf(Files.readString(new File(folder, "server.state").toPath()).trim()));
        } catch (IOException e) {
            return STATE_STOPPED;
        }
    }

    /** Reads the state file; tells the listeners and answers true when the state changed. */
    boolean poll() {
        int now = readState();
        synchronized (this) {
            if (now == state) {
                return false;
            }
            state = now;
        }
        for (XctServerListener listener : listeners()) {
            listener.serverChanged(new XctServerEvent(this, now));
        }
        return true;
    }

    private synchronized List<XctServerListener> listeners() {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<XctServerListener>();
        }
        return listeners;
    }

    public String getId() {
        return folder.getName();
    }

    public boolean isLocal() {
        return true;
    }

    public synchronized int getServerState() {
        return state;
    }

    public void addListener(XctServerListener listener) {
        listeners().add(listener);
    }

    public void removeListener(XctServerListener listener) {
        listeners().remove(listener);
    }

    public void dispose() {
        listeners().clear();
        disconnectFromConsole();
    }

    public File getLogsLocation() {
        return folder;
    }

    public XctLocation getSysoutLocation() {
        return new XctLocationImpl(folder, new File("SystemOut.log"));
    }

    public synchronized String getXctState() {
        return xctState;
    }

    public synchronized void setXctState(String state) {
        xctState = state;
    }

    public synchronized void connectToConsole(boolean continueLastToken) {
        if (!continueLastToken || session < 0) {
            newSession();
        }
        connected = true;
    }

    private void newSession() {
        session = Math.max(System.currentTimeMillis(), session + 1);
        appends = 0;
        length = new File(folder, "SystemOut.log").length();
    }

    public XctLocation getConsoleFileLocation() {
        return getSysoutLocation();
    }

    public synchronized void disconnectFromConsole() {
        connected = false;
    }

    public synchronized String getConsoleChangeToken() {
        if (!connected) {
            return null;
        }
        long now = new File(folder, "SystemOut.log").length();
        if (now < length) {
            newSession();
        } else if (now > length) {
            appends++;
            length = now;
        }
        return session + ":" + appends;
    }

    public long getConsoleChangeTokenCreationTime(String consoleToken) {
        return tokenPart(consoleToken, 0);
    }

    public long getConsoleChangeTokenAppendCount(String consoleToken) {
        return tokenPart(consoleToken, 1);
    }

    private static long tokenPart(String token, int index) {
        try {
            return Long.parseLong(token.split(":")[index]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public Charset getCharset() {
        return Charset.defaultCharset();
    }
}
