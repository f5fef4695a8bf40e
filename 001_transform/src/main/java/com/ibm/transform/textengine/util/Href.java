package com.ibm.transform.textengine.util;

import com.ibm.wbi.RequestEvent;

/**
 * A link target as written in the page.
 */
public class Href {
    private final String value;

    public Href(String raw) {
        this(raw, null);
    }

    public Href(String raw, RequestEvent event) {
        value = raw == null ? "" : raw.trim();
    }

    /** The href, trimmed; relative hrefs stay relative. */
    public String getValue() {
        return value;
    }

    /** A javascript:, vbscript: or jscript: href. */
    public boolean isScript() {
        return value.toLowerCase().matches("(javascript|vbscript|jscript):.*");
    }

    /** A link to a fragment of the same page. */
    public boolean isIntraPageLink() {
        return value.startsWith("#");
    }

    /** Whether the href starts with a scheme (http:, mailto: ...). */
    public boolean containsProtocol() {
        return value.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    }
}
