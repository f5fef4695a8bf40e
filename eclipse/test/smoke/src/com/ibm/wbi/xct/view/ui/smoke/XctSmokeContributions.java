/*
 * Supplies three contributions for the XCT view: a welcome page that shows one label, an action
 * that counts its runs, and a date-time handler that formats timestamps. The action counts a run
 * only after setView has handed it a view. Runs of all actions go into the shared RUNS map, keyed
 * by each action's text, so they can be checked after the actions were triggered.
 */
package com.ibm.wbi.xct.view.ui.smoke;

import com.ibm.wbi.xct.view.ui.extensions.XctAction;
import com.ibm.wbi.xct.view.ui.extensions.XctWelcomePage;
import com.ibm.wbi.xct.view.ui.extensions.datetime.AbstractDateTimeServiceHandler;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** What another plug-in contributes to the XCT view (plugin.xml): a welcome page, actions, a date-time handler. */
public class XctSmokeContributions {

    /** Runs of each contributed action by label, counted only when the view was handed to it */
    static final Map<String, Integer> RUNS = new ConcurrentHashMap<String, Integer>();

    public static class Welcome implements XctWelcomePage {
        /**
         * Null until createControl runs, so getControl returns null before then.
         */
        private Label label;

        public void setView(XctView view) {
        }

        public String getId() {
            return PAGE_ID;
        }

        public String getTitle() {
            return "Welcome";
        }

        public void createControl(Composite parent) {
            label = new Label(parent, SWT.NONE);
            label.setText("Welcome to the cross-component trace (contributed by the smoke bundle)");
        }

        public Control getControl() {
            return label;
        }

        public void setFocus() {
        }

        public void dispose() {
        }
    }

    public static class Act extends Action implements XctAction {
        /**
         * Stays null until setView is called; until then run counts nothing.
         */
        private XctView view;

        public void setView(XctView view) {
            this.view = view;
        }

        public void run() {
            if (view != null) {
                // merge on a ConcurrentHashMap adds atomically, so runs from several threads are
                // all counted. Actions with the same text share one count, and a null text throws
                // because the map rejects null keys.
                RUNS.merge(getText(), 1, Integer::sum);
            }
        }
    }

    /** Registered as xct.DateTimeService by the smoke test: ISO-like timestamps */
    public static class DateTime extends AbstractDateTimeServiceHandler {
        public String formatDateTime(Date date, TimeZone tz) {
            // A new format on each call, since SimpleDateFormat keeps mutable state and cannot be
            // shared across threads. The pattern has no zone suffix: a time of 9:05:03.007 in tz
            // ends in "T09:05:03.007".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            format.setTimeZone(tz);
            return format.format(date);
        }
    }
}
