// Stand-in for the logging framework's TraceLogger: the trace side of Logger.
package com.ibm.logging;

public class TraceLogger extends Logger {
    public TraceLogger(String name) {
        super(name);
    }
}
