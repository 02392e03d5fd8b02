/*
 * WorkManager worker that writes one log line each time the scheduler runs it and then reports
 * success. It does no other work, so the job is never retried or marked as failed.
 */
package com.calvania.realbilliards.battle.fcm;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.battle.result.GlobalSettings;

public final class MyWorker extends Worker {
    
    public MyWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        GlobalSettings.INSTANCE.logInfo("Performing long running task in scheduled job");

        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
