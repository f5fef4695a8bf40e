package com.ibm.transform.bean;

import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.wbi.persistent.Section;

import java.util.Properties;

/**
 * The preferences a bean request runs with: the input content type and the device profile, a
 * settings section devices/&lt;device source&gt; of the install dir.
 */
public class HttpPreferenceBundle {
    public static final String DEVICES = "devices/";

    private String contentType;
    private String deviceSource;

    public HttpPreferenceBundle() {
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    /** The device profile's preferences; none when the install dir has no such profile. */
    public Properties getPreferences() {
        Section profile = TextEngineCommon.getInstance().getProperties(DEVICES + deviceSource);
        return profile == null ? new Properties() : profile.toProperties();
    }
}
