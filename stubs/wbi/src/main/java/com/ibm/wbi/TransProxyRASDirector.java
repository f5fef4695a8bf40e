// Stand-in for the proxy framework's RAS director: the one shared logging front door.
package com.ibm.wbi;

import com.ibm.pvccommon.ras.RASDirector;

public class TransProxyRASDirector extends RASDirector {
    private static final TransProxyRASDirector INSTANCE = new TransProxyRASDirector();

    public static TransProxyRASDirector instance() {
        return INSTANCE;
    }
}
