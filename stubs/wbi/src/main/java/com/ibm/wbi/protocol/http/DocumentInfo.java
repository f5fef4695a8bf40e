// Stand-in for the proxy framework's HTTP information of one request: request line, response
// code and response header.
package com.ibm.wbi.protocol.http;

public class DocumentInfo {
    private final String requestHeader;
    private int responseCode = 200;
    private HttpResponseHeader responseHeader = new HttpResponseHeader();

    public DocumentInfo(String url) {
        requestHeader = "GET " + url + " HTTP/1.0\r\n";
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public HttpResponseHeader getHttpResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(HttpResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }
}
