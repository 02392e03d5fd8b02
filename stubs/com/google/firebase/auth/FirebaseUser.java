// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {
    private final String uid;
    private final FirebaseAuth auth;

    FirebaseUser(String uid, FirebaseAuth auth) {
        this.uid = uid;
        this.auth = auth;
    }

    public String getUid() {
        return uid;
    }

    /** Deletes the account from the device's session (signs it out); its documents stay. */
    public Task<Void> delete() {
        auth.signOut(this);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
