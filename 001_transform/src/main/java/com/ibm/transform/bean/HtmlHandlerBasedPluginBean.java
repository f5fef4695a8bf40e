package com.ibm.transform.bean;

import com.ibm.transform.textengine.HTMLHandlerBasedTranscoder;
import com.ibm.transform.textengine.TextEngineCommon;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bean that runs an HTML-handler based transcoder on a stream, outside the proxy.
 */
public abstract class HtmlHandlerBasedPluginBean {

    /** The URL the bean's requests stand for. */
    public static final String REQUEST_URL = "http://localhost/";

    private HTMLHandlerBasedTranscoder transcoder;

    public HtmlHandlerBasedPluginBean() {
    }

    /** Loads the bean's transcoder. */
    public abstract void initialize() throws InstantiationException;

    /** Checks the settings section pluginPath and creates the transcoder class by name. */
    protected void initialize(String pluginPath, String transcoderClass) throws Exception {
        if (TextEngineCommon.getInstance().getProperties(pluginPath) == null)
            throw new FileNotFoundException(pluginPath);
        transcoder = (HTMLHandlerBasedTranscoder) Class.forName(transcoderClass).getDeclaredConstructor().newInstance();
    }

    public InputStream service(HttpPreferenceBundle prefs, InputStream in) throws RequestRejectedException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        service(prefs, in, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public void service(HttpPreferenceBundle prefs, InputStream in, OutputStream out) throws RequestRejectedException, IOException {
        RequestEvent event = new RequestEvent(REQUEST_URL, in, out, prefs.getPreferences());
        if (transcoder.shouldMutate(event))
            transcoder.handleRequest(event);
        else
            in.transferTo(out);
    }
}
