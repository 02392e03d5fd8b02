// Stand-in for Google Play services' ApiException (play-services-basement, an AAR).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
