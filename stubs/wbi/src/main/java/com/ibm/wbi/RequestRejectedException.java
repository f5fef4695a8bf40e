// Stand-in for the proxy framework's exception by which a plugin declines a request.
package com.ibm.wbi;

public class RequestRejectedException extends Exception {
    public RequestRejectedException() {
    }
}
