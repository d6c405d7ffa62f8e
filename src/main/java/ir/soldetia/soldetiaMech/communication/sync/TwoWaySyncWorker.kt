/*
 * WorkManager worker that returns success on every run without calling anything, so each hourly
 * run ends at once.
 */
package ir.soldetia.soldetiaMech.communication.sync

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class TwoWaySyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        return try {
            Result.success()
        } catch (exception: Exception) {
            Result.failure()
        }
    }

}
