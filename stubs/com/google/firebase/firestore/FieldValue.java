// Stand-in for Cloud Firestore's com.google.firebase.firestore.FieldValue: the local store resolves
// a server timestamp to the time of the write and an increment against the field's current value.
package com.google.firebase.firestore;

import java.util.Date;

public final class FieldValue {
    private final Number increment;

    private FieldValue(Number increment) {
        this.increment = increment;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    Object resolve(Object previous) {
        if (increment == null) return new Date();
        if (!(previous instanceof Number)) return increment;
        if (previous instanceof Long) return (Long) previous + increment.longValue();
        return ((Number) previous).doubleValue() + increment.doubleValue();
    }
}
