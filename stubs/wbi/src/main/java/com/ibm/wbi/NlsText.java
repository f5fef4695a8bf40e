// Stand-in for the proxy framework's national-language text lookup.
package com.ibm.wbi;

import com.ibm.wbi.protocol.http.DocumentInfo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class NlsText {
    /** The bundle for the user of the request (the JVM locale here), or null if there is none. */
    public static ResourceBundle getUserTextResourceBundle(DocumentInfo info, String baseName) {
        return getSystemTextResourceBundle(baseName);
    }

    public static ResourceBundle getSystemTextResourceBundle(String baseName) {
        try {
            return ResourceBundle.getBundle(baseName, Locale.getDefault());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
