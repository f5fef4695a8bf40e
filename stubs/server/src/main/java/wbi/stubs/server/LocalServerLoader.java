// Stand-in for the server tooling that contributes servers to the XCT view (outside host, not served by a registry).
package wbi.stubs.server;

import com.ibm.wbi.xct.view.ui.extensions.XctServerLoader;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategory;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategoryListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The category "Local servers" with one server over the folder that the system property
 * xct.server.dir or the environment variable XCT_SERVER_DIR names (no category without it). Every
 * second it reads the server's state file and tells the listeners when the state changed.
 */
public class LocalServerLoader implements XctServerLoader, XctServerCategory {

    private final List<XctServer> servers = new ArrayList<XctServer>();

    private final List<XctServerCategoryListener> listeners = new CopyOnWriteArrayList<XctServerCategoryListener>();

    private Timer timer;

    public List<XctServerCategory> getServerCategories() {
        String dir = System.getProperty("xct.server.dir", System.getenv("XCT_SERVER_DIR"));
        if (dir == null || dir.isEmpty()) {
            return Collections.emptyList();
        }
        servers.add(new LocalServer(new File(dir).getAbsoluteFile()));
        timer = new Timer("local servers", true);
        timer.schedule(new TimerTask() {
            public void run() {
                for (XctServer server : servers) {
                    if (((LocalServer) server).poll()) {
                        for (XctServerCategoryListener listener : listeners) {
                            listener.serverChanged(server);
                        }
                    }
                }
            }
        }, 1000, 1000);
        return Collections.<XctServerCategory>singletonList(this);
    }

    public String getId() {
        return "Local servers";
    }

    public List<XctServer> getServers() {
        return servers;
    }

    public void dispose() {
        if (timer != null) {
            timer.cancel();
        }
        for (XctServer server : servers) {
            server.dispose();
        }
        listeners.clear();
    }

    public void addListener(XctServerCategoryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(XctServerCategoryListener listener) {
        listeners.remove(listener);
    }
}
