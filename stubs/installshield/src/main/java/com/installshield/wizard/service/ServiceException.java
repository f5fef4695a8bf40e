// Stand-in for the installer engine: a failed service call, with its data.
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    private final Object data;

    public ServiceException(String message, Object data) {
        super(message);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
