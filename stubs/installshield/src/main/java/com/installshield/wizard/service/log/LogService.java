// Stand-in for the installer engine: the install log, one line an event.
package com.installshield.wizard.service.log;

import java.io.PrintStream;

public class LogService {
    private final PrintStream out;

    public LogService(PrintStream out) {
        this.out = out;
    }

    public void logEvent(Object source, String type, Object message) {
        out.println(type + " " + source.getClass().getName() + ": " + message);
    }
}
