// Stand-in for Cloud Firestore's com.google.firebase.firestore.Query: the documents of one collection
// of the local store, ordered by the fields given (documents without such a field are left out, as
// Firestore does), else by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    final List<String> orderFields;
    final List<Direction> orderDirections;

    Query(String path, List<String> orderFields, List<Direction> orderDirections) {
        this.path = path;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(path, fields, directions);
    }

    public Task<QuerySnapshot> get() {
        return LocalStore.done(new QuerySnapshot(LocalStore.get().query(this), Collections.emptyList()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return LocalStore.get().watch(this, null, listener);
    }
}
