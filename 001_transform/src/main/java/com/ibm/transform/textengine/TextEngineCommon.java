package com.ibm.transform.textengine;

import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.util.ImageElement;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.persistent.Section;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Services the text engine shares: settings sections, and facts about URLs, images and pages.
 */
public class TextEngineCommon {

    private static final String[] IMAGE_EXTENSIONS = { "gif", "jpg", "jpeg", "png", "bmp", "wbmp", "tif", "tiff" };

    private final SystemContext context;

    private TextEngineCommon(SystemContext context) {
        this.context = context;
    }

    public static TextEngineCommon getInstance() {
        return getInstance(SystemContext.getDefault());
    }

    public static TextEngineCommon getInstance(SystemContext context) {
        return new TextEngineCommon(context == null ? SystemContext.getDefault() : context);
    }

    /** The settings section at path (for example plugins/ibm/WMLTranscoder), or null. */
    public Section getProperties(String section) {
        return context.getSection(section);
    }

    /** The date of the page's META HTTP-EQUIV="Expires", or null if it has none or it is no date. */
    public static Date getExpiresDate(Document document) {
        for (Node meta = DOMUtilities.findNodeOfType(document, "META"); meta != null; meta = nextMeta(meta)) {
            Element e = (Element) meta;
            if (e.getAttribute("HTTP-EQUIV").equalsIgnoreCase("Expires")) {
                try {
                    return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(e.getAttribute("CONTENT").trim());
                } catch (ParseException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Node nextMeta(Node meta) {
        for (Node n = meta; n != null; n = n.getParentNode())
            for (Node s = n.getNextSibling(); s != null; s = s.getNextSibling()) {
                Node found = DOMUtilities.findNodeOfType(s, "META");
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The label of the links made for frames. */
    public String getAlternateTextForLink(RequestEvent event) {
        return "Frame";
    }

    /** Whether an image transcoder converts images for this request; this program has none. */
    public boolean imageEngineActive(RequestEvent event) {
        return false;
    }

    public static boolean isImageRef(String url) {
        String ext = extractExtension(url);
        for (String e : IMAGE_EXTENSIONS)
            if (e.equalsIgnoreCase(ext))
                return true;
        return false;
    }

    /** The file extension of url's path, case kept; "" when it has none. */
    public static String extractExtension(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static String lastSegment(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Readable link text for a URL: its last path segment, extension kept, or its host. */
    public static String textFromHref(String href) {
        String text = lastSegment(href.trim());
        return text.length() == 0 ? href.trim() : text;
    }

    /** Whether the request came from a link made by ImageElement.generatePhantomGeneratorLink. */
    public static boolean fromPhantomGenerator(RequestEvent event) {
        return new HttpRequest(event, false).getUrl().contains(ImageElement.PHANTOM_MARKER);
    }
}
