// Stand-in for the proxy framework's request event: one request with its body, response stream,
// HTTP information and the device preferences that apply to it.
package com.ibm.wbi;

import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class RequestEvent {
    private final DocumentInfo info;
    private final InputStream in;
    private final MegOutputStream out;
    private final Properties preferences;
    private final MegContext megContext = new MegContext();

    public RequestEvent(String url, InputStream in, OutputStream out, Properties preferences) {
        this.info = new DocumentInfo(url);
        this.in = in;
        this.out = new MegOutputStream(out);
        this.preferences = preferences;
    }

    public Object getRequestInfo() {
        return info;
    }

    public MegContext getMegContext() {
        return megContext;
    }

    public InputStream getMegInputStream() {
        return in;
    }

    public MegOutputStream getMegOutputStream() {
        return out;
    }

    /** The preferences of the device the request is for (never null). */
    public Properties getPreferences() {
        return preferences;
    }
}
