package com.wellenix.sdk.controller;

/**
 * A failed or unreadable reply of the SDK's config server.
 */
public class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        // The cause is kept so the underlying failure stays in the stack trace.
        super(message, cause);
    }
}
