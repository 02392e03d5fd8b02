// Stand-in for Cloud Functions for Firebase's com.google.firebase.functions.FirebaseFunctionsException.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
    /**
     * The real Code enum has more values, NOT_FOUND among them.
     */
    public enum Code { INTERNAL, UNAVAILABLE }

    private final Code code;
    private final Object details;

    public FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
