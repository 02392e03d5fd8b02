// Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource: makes a Task
// and completes it. As with Play services, listeners run on the main thread (posted to the main
// looper) once the task is complete; an Executor given with a listener runs it instead.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskCompletionSource<TResult> {
    private final SourceTask<TResult> task = new SourceTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class SourceTask<TResult> extends Task<TResult> {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        /**
         * Only setResult and setException exist; Play services' trySetResult and trySetException,
         * which return false on a second completion, are absent.
         */
        void complete(TResult value, Exception e) {
            List<Runnable> toRun;
            synchronized (this) {
                if (complete) throw new IllegalStateException("Task is already complete");
                complete = true;
                result = value;
                exception = e;
                toRun = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable r : toRun) r.run();
        }

        private Task<TResult> whenComplete(Executor executor, Runnable action) {
            Executor target = executor != null ? executor : new Handler(Looper.getMainLooper())::post;
            Runnable r = () -> target.execute(action);
            synchronized (this) {
                if (!complete) {
                    pending.add(r);
                    return this;
                }
            }
            r.run();
            return this;
        }

        @Override public synchronized boolean isComplete() { return complete; }

        @Override public synchronized boolean isSuccessful() { return complete && exception == null; }

        /**
         * Always false: the stub cannot cancel a task, unlike Play services, where a
         * CancellationToken can.
         */
        @Override public boolean isCanceled() { return false; }

        @Override public synchronized TResult getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }

        @Override public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exception != null && exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            return getResult();
        }

        @Override public synchronized Exception getException() { return exception; }

        @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return whenComplete(null, () -> listener.onComplete(this));
        }

        /**
         * The activity is ignored, so the listener stays when the activity stops, where Play
         * services removes it.
         */
        @Override public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(listener);
        }

        @Override public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
            return whenComplete(executor, () -> listener.onComplete(this));
        }

        @Override public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return whenComplete(null, () -> { if (isSuccessful()) listener.onSuccess(result); });
        }

        @Override public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return whenComplete(null, () -> { if (!isSuccessful()) listener.onFailure(exception); });
        }
    }
}
