// Stand-in for Google Sign-In (play-services-auth, an AAR): one local account. The sign-in intent
// carries it; whoever plays the account picker answers that intent back as the activity result, and
// getSignedInAccountFromIntent reads the account from it. No answer (null data) is a cancelled
// sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data != null && data.hasExtra(GoogleSignInClient.EXTRA_ID)) {
            source.setResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                    data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL),
                    data.getStringExtra(GoogleSignInClient.EXTRA_NAME),
                    data.getStringExtra(GoogleSignInClient.EXTRA_TOKEN)));
        } else {
            source.setException(new ApiException(12501, "Sign-in cancelled"));
        }
        return source.getTask();
    }
}
