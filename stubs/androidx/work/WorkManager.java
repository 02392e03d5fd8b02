// Stand-in for androidx.work's WorkManager (an AAR): builds each enqueued worker for the application
// and runs its doWork on one background thread, in order.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The no-argument form: the application WorkManager was set up for at start. */
    public static synchronized WorkManager getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) instance = new WorkManager(app);
        return instance;
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, Collections.singletonList(request));
    }

    void run(final OneTimeWorkRequest request) {
        executor.execute(() -> {
            try {
                ListenableWorker worker = request.getWorkerClass()
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(request.getId()));
                if (worker instanceof Worker) {
                    ((Worker) worker).doWork();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build worker " + request.getWorkerClass(), e);
            }
        });
    }
}
