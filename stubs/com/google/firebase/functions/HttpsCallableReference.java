// Stand-in for Cloud Functions for Firebase's com.google.firebase.functions.HttpsCallableReference.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        FirebaseFunctions.calls.add(new Object[] {name, data});
        // The task completes before returning, while real calls complete after their network
        // request.
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        Exception failure = FirebaseFunctions.failure;
        if (failure == null) source.setResult(new HttpsCallableResult());
        else source.setException(failure);
        return source.getTask();
    }
}
