// Stand-in for androidx.work's WorkContinuation (an AAR): enqueue hands the requests to WorkManager.
package androidx.work;

import java.util.List;

public final class WorkContinuation {
    private final WorkManager workManager;
    private final List<OneTimeWorkRequest> requests;

    WorkContinuation(WorkManager workManager, List<OneTimeWorkRequest> requests) {
        this.workManager = workManager;
        this.requests = requests;
    }

    public void enqueue() {
        for (OneTimeWorkRequest request : requests) {
            workManager.run(request);
        }
    }
}
