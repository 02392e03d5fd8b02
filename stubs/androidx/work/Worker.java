// Stand-in for androidx.work's Worker (an AAR): its work runs in doWork on WorkManager's thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public abstract Result doWork();
}
