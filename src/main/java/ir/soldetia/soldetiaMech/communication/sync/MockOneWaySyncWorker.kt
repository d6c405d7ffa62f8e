/*
 * Runs the same four SyncPresenter sends as OneWaySyncWorker, but inside an Observable instead of
 * a Worker, so nothing is sent until a caller subscribes.
 */
package ir.soldetia.soldetiaMech.communication.sync

import androidx.work.ListenableWorker

import io.reactivex.Observable

import ir.soldetia.soldetiaMech.presenter.SyncPresenter

class MockOneWaySyncWorker {

    fun doWork(): Observable<ListenableWorker.Result> {
        return Observable.fromCallable {
            return@fromCallable try {
                // The sends run in order; a false result does not stop the later sends, but an
                // exception skips the rest and yields failure.
                val isSendAlarmEventsSucceeded = SyncPresenter.sendAlarmEvents(null)
                val isSendTripDetailSucceeded = SyncPresenter.sendTripDetails(null)
                val isSendTripLocationsSucceeded = SyncPresenter.sendTripLocations(null)
                val isSendHealthSucceeded = SyncPresenter.sendHealthsInfo(null)

                // Only all four succeeding gives success; any single false gives retry.
                if (isSendAlarmEventsSucceeded && isSendTripDetailSucceeded && isSendTripLocationsSucceeded && isSendHealthSucceeded)
                    return@fromCallable ListenableWorker.Result.success()
                else ListenableWorker.Result.retry()
            } catch (exception: Exception) {
                return@fromCallable ListenableWorker.Result.failure()
            }
        }
    }
}
