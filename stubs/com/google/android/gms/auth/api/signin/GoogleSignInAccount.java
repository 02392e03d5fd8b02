// Stand-in for Google Sign-In's GoogleSignInAccount (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike Google Sign-In, given even when requestIdToken was never called.
     */
    public String getIdToken() {
        return idToken;
    }
}
