// Stand-in for Cloud Firestore's com.google.firebase.firestore.CollectionReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Collections;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Joins the path without Firestore's checks on empty or even-segment paths.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        reference.set(data).addOnCompleteListener(task -> {
            if (task.isSuccessful()) source.setResult(reference);
            else source.setException(task.getException());
        });
        return source.getTask();
    }
}
