package com.garrilix.keep.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Keep-alive job: the system runs it periodically, and each run starts ForegroundService again
 * in case the process was killed.
 */
public class JlJobService extends JobService {
    private static final int JOB_ID = 1002;
    private static final long PERIOD = 15 * 60 * 1000L;

    /**
     * Schedules the periodic job; a job already scheduled under the same id is replaced.
     */
    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JlJobService.class))
                .setPeriodic(PERIOD)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ContextCompat.startForegroundService(this, new Intent(this, ForegroundService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
