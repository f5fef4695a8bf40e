// Stand-in for the proxy framework's per-request context that the plugins of one request share.
package com.ibm.wbi;

import java.util.HashMap;
import java.util.Map;

public class MegContext {
    private final Map<String, Object> resources = new HashMap<>();

    public void setMegResource(String key, Object value) {
        resources.put(key, value);
    }

    public Object getMegResource(String key) {
        return resources.get(key);
    }
}
