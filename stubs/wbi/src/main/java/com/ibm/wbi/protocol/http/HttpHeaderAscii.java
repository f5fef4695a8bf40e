// Stand-in for the proxy framework's ASCII HTTP header: named fields, case-insensitive names.
package com.ibm.wbi.protocol.http;

import java.util.Map;
import java.util.TreeMap;

public class HttpHeaderAscii {
    private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Sets (replaces) the field name. */
    public void set(String name, String value) {
        fields.put(name, value);
    }

    public String get(String name) {
        return fields.get(name);
    }
}
