// Stand-in for Google Sign-In's GoogleSignInClient (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignInClient {
    static final String EXTRA_ID = "local.account.id";
    static final String EXTRA_EMAIL = "local.account.email";
    static final String EXTRA_NAME = "local.account.name";
    static final String EXTRA_TOKEN = "local.account.idToken";

    GoogleSignInClient() {
    }

    /** The account picker's intent, carrying the one local account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(EXTRA_ID, "local-google-account")
                .putExtra(EXTRA_EMAIL, "player@localhost")
                .putExtra(EXTRA_NAME, "Local Player")
                .putExtra(EXTRA_TOKEN, "local-id-token");
    }

    /**
     * Succeeds at once and changes nothing, where the real client signs the account out.
     */
    public Task<Void> signOut() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
