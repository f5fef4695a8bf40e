// Stand-in for the proxy framework's HTTP response header.
package com.ibm.wbi.protocol.http;

public class HttpResponseHeader extends HttpHeaderAscii {
}
