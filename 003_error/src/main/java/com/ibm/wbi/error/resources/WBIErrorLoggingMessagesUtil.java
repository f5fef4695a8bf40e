/*
 * Looks up text by key in a resource bundle for the JVM's default locale. Two of its three
 * overloads fill MessageFormat placeholders from caller arguments, and the third returns the raw
 * text. Each overload starts from the key and returns it unchanged if loading, lookup or
 * formatting throws. A caller therefore gets a non-null string unless the key itself was null.
 */
package com.ibm.wbi.error.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WBIErrorLoggingMessagesUtil {
    public final static String COPYRIGHT = "Copyright IBM Corporation 2008.";

    private static final String S_RESOURCE_BUNDLE_NAME = "com.ibm.wbi.error.resources.WBIErrorLoggingPIIMessages";
    /**
     * Only the single-parameter overload reads this field. A call to setResourceBundle changes it
     * for every caller that shares this class.
     */
    private static String resourceBundle = S_RESOURCE_BUNDLE_NAME;

    public static void setResourceBundle(String baseName) {
        resourceBundle = baseName;
    }
    
    public static String getLocaleString(String sKey, String sParam) {
        String sReturn = sKey;
        try {
            ResourceBundle resourcebundleWS = ResourceBundle.getBundle(resourceBundle);
            String sString = resourcebundleWS.getString(sKey);
            // Example: the pattern "Missing {0}" with sParam "log" gives "Missing log". A single
            // quote in a pattern starts quoted text, so a literal quote must be written twice.
            sReturn = MessageFormat.format(sString, new String[] {sParam});
        } catch (Throwable e) {
            // fall back to the key
        }
        return sReturn;
    }

    public static String getLocaleString(String sKey, String[] params) {
        String sReturn = sKey;
        try {
            ResourceBundle resourcebundleWS = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
            String sString = resourcebundleWS.getString(sKey);
            sReturn = MessageFormat.format(sString, params);
        } catch (Throwable e) {
            // fall back to the key
        }
        return sReturn;
    }

    public static String getLocaleString(String sKey) {
        String sReturn = sKey;
        try {
            ResourceBundle resourcebundleWS = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
            String sString = resourcebundleWS.getString(sKey);
            sReturn = sString;
        } catch (Throwable e) {
            // fall back to the key
        }
        return sReturn;
    }    

}
