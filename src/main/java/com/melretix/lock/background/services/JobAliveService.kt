/*
 * JobService for the periodic job that MyApp schedules. onStartJob returns true to mark the work
 * as pending and posts the parameters to a handler, which calls jobFinished with reschedule set to
 * true. onStopJob removes that pending message and returns false, so the system does not retry it.
 */
package com.melretix.lock.background.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Message
import app.util.Logger

class JobAliveService : JobService() {

    /**
     * Created without an explicit Looper, so the handler uses the looper of the thread that builds
     * the service, the main thread.
     */
    private val handler = Handler(Handler.Callback {
        jobFinished(it.obj as JobParameters, true);
        true
    })

    override
    fun onStartJob(params: JobParameters): Boolean {
        Logger.log("  MyJobService onStartJob")
        handler.sendMessage(Message.obtain(handler, 2, params))
        return true
    }

    override
    fun onStopJob(params: JobParameters): Boolean {
        Logger.log("  MyJobService onStopJob")
        handler.removeMessages(2)
        return false
    }

}
