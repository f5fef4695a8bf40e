// Stand-in for the RAS (logging) director of the pervasive common library: hands out the loggers.
package com.ibm.pvccommon.ras;

import com.ibm.logging.Logger;
import com.ibm.logging.TraceLogger;

public class RASDirector {
    private final Logger msgLog = new Logger("com.ibm.transform.msg");
    private final TraceLogger trcLog = new TraceLogger("com.ibm.transform.trace");

    public Logger msgLog() {
        return msgLog;
    }

    public Logger trcLog() {
        return trcLog;
    }

    public TraceLogger getTraceLogger() {
        return trcLog;
    }

    public boolean isLoggable(long mask) {
        return trcLog.isLoggable(mask);
    }
}
