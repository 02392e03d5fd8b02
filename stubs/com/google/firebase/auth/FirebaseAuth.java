// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth: one local account. It is signed
// in from the start (as a kept session would be); a credential signs it in again after delete().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    /** The uid of the local account; stubs/local-firestore.json holds its documents. */
    public static final String LOCAL_UID = "local-player";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser = new FirebaseUser(LOCAL_UID, this);

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        synchronized (this) {
            if (currentUser == null) currentUser = new FirebaseUser(LOCAL_UID, this);
            user = currentUser;
        }
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(() -> user);
        return source.getTask();
    }

    synchronized void signOut(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }
}
