/*
 * Stand-in for android-networking's com.androidnetworking.error.ANError (library not served here).
 * The app only reads getErrorDetail(): "connectionError", "responseFromServerError" or "parseError".
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
