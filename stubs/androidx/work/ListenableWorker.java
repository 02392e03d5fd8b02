// Stand-in for androidx.work's ListenableWorker (an AAR).
package androidx.work;

import android.content.Context;

/**
 * Keeps neither constructor argument, unlike the library's worker.
 */
public abstract class ListenableWorker {
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        static final class Success extends Result {
        }
    }
}
