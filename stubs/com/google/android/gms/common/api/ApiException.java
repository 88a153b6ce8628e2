package com.google.android.gms.common.api;

/** Stand-in for a failed Play services call. */
public class ApiException extends Exception {
    /**
     * Takes only a message; the real ApiException wraps a Status carrying a status code.
     */
    public ApiException(String message) {
        super(message);
    }
}
