// Stand-in for the proxy framework's parsed HTTP request.
package com.ibm.wbi.protocol.http;

import com.ibm.wbi.RequestEvent;

public class HttpRequest {
    private final String url;

    /** Parses the request line "METHOD url VERSION" of a request header. */
    public HttpRequest(String requestHeader) {
        String[] parts = requestHeader.trim().split("\\s+");
        url = parts.length > 1 ? parts[1] : "";
    }

    public HttpRequest(RequestEvent event, boolean unused) {
        this(((DocumentInfo) event.getRequestInfo()).getRequestHeader());
    }

    public String getUrl() {
        return url;
    }
}
