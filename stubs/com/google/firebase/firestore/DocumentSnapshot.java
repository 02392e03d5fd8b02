// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentSnapshot: one document of the
// local store as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Lacks Firestore's field getters such as get, getString and getLong.
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : LocalMapper.copyMap(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : LocalMapper.toObject(data, valueType);
    }

    Map<String, Object> rawData() {
        return data;
    }
}
