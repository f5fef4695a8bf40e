// Stand-in for the logging framework's Logger: level masks and messages go to java.util.logging.
package com.ibm.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class Logger implements Gate {
    private final java.util.logging.Logger jul;

    public Logger(String name) {
        jul = java.util.logging.Logger.getLogger(name);
    }

    /** Mask 4 marks an error message; every other mask is trace detail. */
    private static Level level(long mask) {
        return (mask & 4L) != 0 ? Level.SEVERE : Level.FINE;
    }

    public boolean isLoggable(long mask) {
        return jul.isLoggable(level(mask));
    }

    public boolean isLogging() {
        return jul.isLoggable(Level.FINE);
    }

    private static String source(Object obj) {
        return obj instanceof String ? (String) obj : obj == null ? "" : obj.getClass().getName();
    }

    public void exception(long mask, Object obj, String method, Throwable t) {
        jul.logp(level(mask), source(obj), method, String.valueOf(t), t);
    }

    public void text(long mask, Object obj, String method, String text) {
        jul.logp(level(mask), source(obj), method, text);
    }

    public void text(long mask, Object obj, String method, String text, Object arg) {
        jul.logp(level(mask), source(obj), method, text + " " + arg);
    }

    /** Logs the message under key in the bundle named file, with args; the key itself if none. */
    public void msg(long mask, Object obj, String method, String key, String file, String group, Object[] args) {
        String text = key;
        try {
            text = ResourceBundle.getBundle(file).getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            // no such bundle or key: log the key
        }
        jul.logp(level(mask), source(obj), method, args == null ? text : MessageFormat.format(text, args));
    }

    public void entry(long mask, Object obj, String method) {
        jul.logp(Level.FINER, source(obj), method, "ENTRY");
    }

    public void exit(long mask, Object obj, String method) {
        jul.logp(Level.FINER, source(obj), method, "RETURN");
    }
}
