package com.ibm.transform.textengine;

import com.ibm.wbi.RequestEvent;

import java.nio.charset.Charset;

/**
 * The character sets of one request: the one the HTML is read in when the page names none, and the
 * one the output is written in (null: the printer's default).
 */
public class EncodingInformation {
    private static final String KEY = "EncodingInformation";

    private String inputCharacterSet = "ISO-8859-1";
    private String outputCharacterSet;

    public static EncodingInformation getInfoForRequest(RequestEvent event) {
        return (EncodingInformation) event.getMegContext().getMegResource(KEY);
    }

    public static EncodingInformation createDefaultInformation(RequestEvent event) {
        EncodingInformation info = new EncodingInformation();
        event.getMegContext().setMegResource(KEY, info);
        return info;
    }

    public String getInputMIMECharacterSet() {
        return inputCharacterSet;
    }

    public String getOutputMIMECharacterSet() {
        return outputCharacterSet;
    }

    /** Sets the output character set; an unknown name throws. */
    public void setOutputMIMECharacterSet(String charset) {
        outputCharacterSet = Charset.forName(charset).name();
    }
}
