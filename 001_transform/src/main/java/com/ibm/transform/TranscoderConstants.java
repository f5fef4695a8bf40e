package com.ibm.transform;

/**
 * Constants shared by the transcoders.
 */
public class TranscoderConstants {
    /** The text that opens every WML deck: XML declaration and WML 1.1 document type. */
    public static final String WML_PROLOGUE = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\n";
}
