package com.ibm.transform.textengine.util;

import com.ibm.wbi.RequestEvent;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An image of the page, and the "phantom generator" links through which the proxy serves an
 * image converted for the device.
 */
public class ImageElement {
    /** The query parameter that marks a phantom generator link. */
    public static final String PHANTOM_MARKER = "te_phantom=";

    private final Element element;

    public ImageElement(Element element) {
        this(element, null);
    }

    public ImageElement(Element element, RequestEvent event) {
        this.element = element;
    }

    /** Whether the device's desiredContentTypes list the image type of extension ext. */
    public static boolean imageTypeSupported(String ext, RequestEvent event) {
        String e = ext.toLowerCase();
        String type = e.equals("jpg") ? "jpeg" : e.equals("wbmp") ? "vnd.wap.wbmp" : e.equals("tif") ? "tiff" : e;
        String desired = event.getPreferences().getProperty("desiredContentTypes", "");
        for (String t : desired.split("\\s*,\\s*"))
            if (e.length() > 0 && t.trim().equalsIgnoreCase("image/" + type))
                return true;
        return false;
    }

    /** The link that fetches url through the phantom generator, scaled if scale is given; a phantom link stays. */
    public static String generatePhantomGeneratorLink(RequestEvent event, String url, String scale, String baseHref) {
        if (url.contains(PHANTOM_MARKER))
            return url;
        if (baseHref != null && !url.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            try {
                url = new URI(baseHref).resolve(url).toString();
            } catch (URISyntaxException | IllegalArgumentException e) {
                // left relative
            }
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + PHANTOM_MARKER + (scale == null ? "1" : scale);
    }

    public static String getDefaultAlternateText(RequestEvent event) {
        return "Image";
    }

    /** A text node with the image's ALT, or the default text. */
    public Node createAlternateTextNode(RequestEvent event) {
        String alt = element.getAttribute("ALT").trim();
        return element.getOwnerDocument().createTextNode(alt.length() > 0 ? alt : getDefaultAlternateText(event));
    }

    /** Points the parent anchor's attr at the phantom link of this image and puts the alt text in its place. */
    public void makePhantomGeneratorLinkWithinParentAnchor(String attr, float scale, RequestEvent event, String baseHref) {
        Element anchor = (Element) element.getParentNode();
        anchor.setAttribute(attr, generatePhantomGeneratorLink(event, element.getAttribute("SRC").trim(), Float.toString(scale), baseHref));
        anchor.replaceChild(createAlternateTextNode(event), element);
    }

    /** Replaces the image by an elem element whose attr is its phantom link, labelled with the alt text. */
    public Node convertIntoPhantomGeneratorLink(String elem, String attr, float scale, RequestEvent event) {
        Document doc = element.getOwnerDocument();
        Element link = doc.createElement(elem);
        link.setAttribute(attr, generatePhantomGeneratorLink(event, element.getAttribute("SRC").trim(), Float.toString(scale), null));
        link.appendChild(createAlternateTextNode(event));
        element.getParentNode().replaceChild(link, element);
        return link;
    }
}
