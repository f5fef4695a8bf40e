// Stand-in for the proxy framework's persistent configuration section: keys and values.
package com.ibm.wbi.persistent;

import java.util.Properties;

public class Section {
    private final Properties values;

    public Section(Properties values) {
        this.values = values;
    }

    /** The value under key, or null. */
    public String getValue(String key) {
        return values.getProperty(key);
    }

    public Properties toProperties() {
        return (Properties) values.clone();
    }
}
