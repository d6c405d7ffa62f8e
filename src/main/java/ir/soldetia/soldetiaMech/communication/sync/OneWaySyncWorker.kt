/*
 * WorkManager worker that pushes alarm events, trip details, trip locations and health info
 * through SyncPresenter, one after another on the worker's background thread.
 */
package ir.soldetia.soldetiaMech.communication.sync

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import ir.soldetia.soldetiaMech.presenter.SyncPresenter

class OneWaySyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        return try {
            val isSendAlarmEventsSucceeded = SyncPresenter.sendAlarmEvents(null)
            val isSendTripDetailSucceeded = SyncPresenter.sendTripDetails(null)
            val isSendTripLocationsSucceeded = SyncPresenter.sendTripLocations(null)
            val isSendHealthSucceeded = SyncPresenter.sendHealthsInfo(null)

            // Success needs all four sends to return true; any false asks WorkManager to retry
            // under the request's backoff criteria, while an exception ends this run as failure.
            return if (isSendAlarmEventsSucceeded && isSendTripDetailSucceeded && isSendTripLocationsSucceeded && isSendHealthSucceeded)
                Result.success()
            else Result.retry()
        } catch (exception: Exception) {
            Result.failure()
        }
    }
}
