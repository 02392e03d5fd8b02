// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentReference: the path of one
// document of the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /**
     * The path is joined without Firestore's validation of its segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return LocalStore.done(LocalStore.get().read(path));
    }

    public Task<Void> set(Object data) {
        return LocalStore.get().commit(new WriteBatch().set(this, data, false));
    }

    /**
     * Any SetOptions merges the whole object here, so Firestore's mergeFields limits are ignored.
     */
    public Task<Void> set(Object data, SetOptions options) {
        return LocalStore.get().commit(new WriteBatch().set(this, data, true));
    }

    public Task<Void> update(Map<String, Object> data) {
        return LocalStore.get().commit(new WriteBatch().update(this, data));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return LocalStore.get().commit(new WriteBatch().update(this, field, value, moreFieldsAndValues));
    }

    public Task<Void> delete() {
        return LocalStore.get().commit(new WriteBatch().delete(this));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return LocalStore.get().watch(null, path, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
