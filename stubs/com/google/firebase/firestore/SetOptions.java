// Stand-in for Cloud Firestore's com.google.firebase.firestore.SetOptions.
package com.google.firebase.firestore;

/**
 * Firestore also offers mergeFields options, but this stub has merge only.
 */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {}

    public static SetOptions merge() {
        return MERGE;
    }
}
