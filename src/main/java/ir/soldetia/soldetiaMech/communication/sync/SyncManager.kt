/*
 * Schedules the two sync workers with WorkManager as unique periodic jobs: OneWaySyncWorker every
 * 15 minutes and TwoWaySyncWorker every hour, both only while a network connection is present.
 * createWorks builds each request and enqueues it under its own unique name, so calling it again
 * replaces the existing schedule instead of adding a second one.
 */
package ir.soldetia.soldetiaMech.communication.sync

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

class SyncManager {

    private val oneWayWorkerTag = "ONE_WAY_WORKER"
    private val twoWayWorkerTag = "TWO_WAY_WORKER"

    /**
     * Unique work names; with REPLACE, enqueueing under a name already in use cancels the old work
     * and schedules the new request.
     */
    private val oneWaySyncDataTag = "ONE_WAY_SYNC_WORKER"
    private val twoWaySyncDataTag = "TWO_WAY_SYNC_WORKER"

    /**
     * The no-argument getInstance needs WorkManager to be initialized already when this class is
     * constructed.
     */
    private var mWorkManager: WorkManager = WorkManager.getInstance()

    private fun getOneWaySync(): PeriodicWorkRequest {
        val constraints = getConstraints()
        // A retry waits 10 seconds, and the exponential policy doubles that wait on each further
        // retry: 10, 20, 40 seconds.
        return PeriodicWorkRequest.Builder(OneWaySyncWorker::class.java, 15, TimeUnit.MINUTES)
            .addTag(oneWayWorkerTag)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()
    }

    private fun getTwoWaySync(): PeriodicWorkRequest {
        val constraints = getConstraints()
        return PeriodicWorkRequest.Builder(TwoWaySyncWorker::class.java, 1, TimeUnit.HOURS)
            .addTag(twoWayWorkerTag)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()
    }

    private fun getConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }

    fun createWorks() {
        val oneWayWorkRequest = getOneWaySync()
        mWorkManager.enqueueUniquePeriodicWork(oneWaySyncDataTag, ExistingPeriodicWorkPolicy.REPLACE, oneWayWorkRequest)
        val twoWayWorkRequest = getTwoWaySync()
        mWorkManager.enqueueUniquePeriodicWork(twoWaySyncDataTag, ExistingPeriodicWorkPolicy.REPLACE, twoWayWorkRequest)
    }
}
