package com.ibm.transform.textengine.mutator.wml.example;

import com.ibm.transform.bean.HttpPreferenceBundle;
import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.transform.textengine.mutator.wml.WMLTranscoder;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.SystemContext;
import com.ibm.wbi.protocol.http.DocumentInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plays the proxy for the WML clippers: runs the WML transcoder on an HTML file fetched for a URL,
 * then the chosen clipper on the same request, and prints the response it makes.
 */
public class ClipperProxy {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("ClipperProxy TruncationClipperDom|YahooWeatherClipper|YahooWeatherClipperDom html_file url transcoding_install_dir");
            return;
        }
        SystemContext.setDefault(new SystemContext(new File(args[3])));
        TextClipper clipper = (TextClipper) Class.forName("com.ibm.transform.textengine.mutator.wml." + args[0])
            .getDeclaredConstructor().newInstance();
        HttpPreferenceBundle prefs = new HttpPreferenceBundle();
        prefs.setDeviceSource("WML-Device");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(args[1])) {
            RequestEvent event = new RequestEvent(args[2], in, body, prefs.getPreferences());
            new WMLTranscoder().handleRequest(event);
            // the clipper reads the page the transcoder left and writes the body anew
            body.reset();
            clipper.handleRequest(event);
            DocumentInfo info = (DocumentInfo) event.getRequestInfo();
            System.out.print("HTTP/1.0 " + info.getResponseCode() + "\r\nContent-Type: " + info.getHttpResponseHeader().get("Content-Type")
                + "\r\nContent-Length: " + info.getHttpResponseHeader().get("Content-Length") + "\r\n\r\n");
            System.out.print(body.toString(StandardCharsets.UTF_8));
        }
    }
}
