// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common): the one default app.
package com.google.firebase;

public class FirebaseApp {
    static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {}
}
