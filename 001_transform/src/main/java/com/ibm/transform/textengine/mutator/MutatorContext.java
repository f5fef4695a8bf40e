package com.ibm.transform.textengine.mutator;

import com.ibm.wbi.RequestEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one transcoding run, handed to every mutator: the request and a property map the
 * mutators share.
 */
public class MutatorContext {
    private final RequestEvent requestEvent;
    private final Map<String, Object> properties = new HashMap<>();

    public MutatorContext(RequestEvent requestEvent) {
        this.requestEvent = requestEvent;
    }

    public RequestEvent getRequestEvent() {
        return requestEvent;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The request's device preference key, or null. */
    public String getPreference(String key) {
        return requestEvent.getPreferences().getProperty(key);
    }
}
