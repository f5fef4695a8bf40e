package com.ibm.transform.textengine.mutator;

import com.ibm.transform.TranscoderConstants;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.DocumentInfo;
import com.ibm.wbi.protocol.http.HttpResponseHeader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * The base of the text clippers: proxy plug-ins that run after a transcoder on the same request,
 * read the page it printed (getInputPage) or the tree it left (getTranscodedDOM), and write a
 * shorter page to the request's output stream.
 */
public abstract class TextClipper {

    /** The meg resource under which the transcoder leaves its mutated DOM. */
    public static final String TRANSCODED_DOM = "ContextTreeItem";

    /** The meg resource under which the transcoder leaves the page it printed. */
    public static final String INPUT_PAGE = "InputPage";

    private static final String PREF_OUTPUT_CONTENT_TYPE = "desiredContentTypes";

    private static final String TEXT_FILE = "com.ibm.transform.transform_text";

    private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";

    private static final String BREAK = "<br/>";

    /** The response header fields a device reads; reduceHeader drops the others. */
    private static final String[] DEVICE_HEADER_FIELDS = { "Content-Type", "Content-Length", "Expires" };

    private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();

    /** The name of the clipper's settings section. */
    public abstract String getPropertiesName();

    /** Clips the page of the request and writes the result to its output stream. */
    public abstract void handleRequest(RequestEvent event) throws RequestRejectedException, IOException;

    public boolean isTracing(long mask) {
        return s_ras.isLoggable(mask);
    }

    /** The preferences of the request, or null when it has none. */
    public Object getPreferenceAggregator(RequestEvent event) {
        Properties prefs = event.getPreferences();
        return prefs == null || prefs.isEmpty() ? null : prefs;
    }

    /** The content types of the preference desiredContentTypes, in order. */
    public Enumeration getPreferredContentTypes(RequestEvent event) {
        Properties prefs = (Properties) getPreferenceAggregator(event);
        Vector types = new Vector();
        for (String type : (prefs == null ? "" : prefs.getProperty(PREF_OUTPUT_CONTENT_TYPE, "")).split(","))
            if (type.trim().length() > 0)
                types.addElement(type.trim());
        return types.elements();
    }

    /** Answers the request with status and an HTML page holding the text under key. */
    public void forwardErrorPage(RequestEvent event, int status, String key) throws IOException {
        forwardErrorPage(event, status, key, "text/html");
    }

    /** Answers the request with status and a page of contentType (WML, else HTML) holding the text under key. */
    public void forwardErrorPage(RequestEvent event, int status, String key, String contentType) throws IOException {
        DocumentInfo info = (DocumentInfo) event.getRequestInfo();
        ResourceBundle rb = NlsText.getUserTextResourceBundle(info, TEXT_FILE);
        String text = rb == null ? key : rb.getString(key);
        String page = contentType.equalsIgnoreCase(WML_CONTENT_TYPE)
            ? TranscoderConstants.WML_PROLOGUE + "<wml><card title=\"" + status + "\"><p>" + text + "</p></card></wml>\n"
            : "<html><head><title>" + status + "</title></head><body><p>" + text + "</p></body></html>\n";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        info.setResponseCode(status);
        info.getHttpResponseHeader().set("Content-Type", contentType + "; charset=UTF-8");
        setContentLength(event, bytes.length);
        event.getMegOutputStream().write(bytes);
        event.getMegOutputStream().close();
    }

    /** The page the transcoder printed for the request; empty when there is none. */
    public String getInputPage(RequestEvent event) {
        Object page = event.getMegContext().getMegResource(INPUT_PAGE);
        return page == null ? "" : page.toString();
    }

    /** The DOM the transcoder left for the request, or null. */
    public static Document getTranscodedDOM(RequestEvent event) {
        return (Document) event.getMegContext().getMegResource(TRANSCODED_DOM);
    }

    public static void setTranscodedDOM(RequestEvent event, Document document) {
        event.getMegContext().setMegResource(TRANSCODED_DOM, document);
    }

    public void setContentLength(RequestEvent event, int length) {
        ((DocumentInfo) event.getRequestInfo()).getHttpResponseHeader().set("Content-Length", Integer.toString(length));
    }

    /** Cuts the response header down to the fields a device reads: type, length and expiry. */
    public void reduceHeader(RequestEvent event) {
        DocumentInfo info = (DocumentInfo) event.getRequestInfo();
        HttpResponseHeader reduced = new HttpResponseHeader();
        for (String name : DEVICE_HEADER_FIELDS)
            if (info.getHttpResponseHeader().get(name) != null)
                reduced.set(name, info.getHttpResponseHeader().get(name));
        info.setResponseHeader(reduced);
    }

    /** text with every c replaced by symbol. */
    public static String replaceCharacterWithSymbol(char c, String symbol, String text) {
        return DOMUtilities.replaceText(String.valueOf(c), symbol, text);
    }

    /** Inserts a break before the first key at or after from; returns where key now starts, or -1. */
    public static int insertBreakBefore(String key, int from, StringBuffer buffer) {
        int at = buffer.indexOf(key, from);
        if (at < 0)
            return -1;
        buffer.insert(at, BREAK);
        return at + BREAK.length();
    }

    /** Inserts a break after the first key at or after from; returns where key starts, or -1. */
    public static int insertBreakAfter(String key, int from, StringBuffer buffer) {
        int at = buffer.indexOf(key, from);
        if (at >= 0)
            buffer.insert(at + key.length(), BREAK);
        return at;
    }
}
