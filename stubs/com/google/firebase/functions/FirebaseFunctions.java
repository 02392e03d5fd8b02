// Stand-in for Cloud Functions for Firebase's com.google.firebase.functions.FirebaseFunctions: the
// game's server is not here. A call is recorded (calls: function name and data) and succeeds; it
// computes nothing and writes nothing. A test may set `failure` to make calls fail with it.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    /** Every call made, in order: {function name, data}. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    /** When set, calls fail with this exception. */
    public static volatile Exception failure;

    private FirebaseFunctions() {}

    public static FirebaseFunctions getInstance(FirebaseApp app, String regionOrCustomDomain) {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
