/*
 * Resolves localized text by key from a second resource bundle family, in the same way as the
 * message helper. The default locale picks the bundle, two overloads pass the text through
 * MessageFormat, and the third returns it raw. Any Throwable leaves the key as the result,
 * including MissingResourceException when no bundle or key exists.
 */
package com.ibm.wbi.error.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WBIErrorLoggingNonMessagesUtil {
    public final static String COPYRIGHT = "Copyright IBM Corporation 2008.";

    private static final String S_RESOURCE_BUNDLE_NAME = "com.ibm.wbi.error.resources.WBIErrorLoggingPIINonMessages";
    /**
     * Only the single-parameter overload uses this mutable base name. The array and no-argument
     * overloads ignore setResourceBundle and load the constant above.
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
            // Placeholders beyond the array length are left in the output as written, for example
            // {1} when params holds one value.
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
