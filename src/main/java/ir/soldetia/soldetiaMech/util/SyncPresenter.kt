/*
 * Offers delayed Observables of (name, success) pairs: workOnTrips ends in an error, while
 * workOnAccelerations emits ("acceleration", true) after five seconds.
 */
package ir.soldetia.soldetiaMech.util

import io.reactivex.Observable
import ir.soldetia.soldetiaMech.module.model.KeyValueModel
import java.util.concurrent.TimeUnit

object SyncPresenter {

    fun workOnTrips(): Observable< KeyValueModel<String, Boolean>> {
        return Observable.fromCallable<KeyValueModel<String, Boolean>> {
            // Each subscription ends with this exception instead of an item.
            throw Exception("asdasdasdasdas")
        }.delay(3, TimeUnit.SECONDS)
    }

    fun workOnAccelerations(): Observable<KeyValueModel<String, Boolean>> {
        return Observable.fromCallable<KeyValueModel<String, Boolean>> {
            try {
                KeyValueModel("acceleration", true)
            } catch (exc: Exception) {
                KeyValueModel("acceleration", false)
            }
        }.delay(5, TimeUnit.SECONDS)
    }
}
