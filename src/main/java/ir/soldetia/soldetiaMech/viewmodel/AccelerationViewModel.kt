/*
 * Sends one acceleration record to the service and reports the outcome through `payload`. The call
 * runs on an IO thread and its result is handled on the main thread. On success, the returned
 * entity's id is first handed to AccelerationInfoPresenter as a one-element list, and only then is
 * the entity posted. Any failure, whether from a missing entity or an error, posts null, so
 * observers must treat null as "not added".
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.presenter.AccelerationInfoPresenter

class AccelerationViewModel : BaseViewModel() {

    var payload: MutableLiveData<CarAccelerationInfoDto> = MutableLiveData()
        private set


    @Throws(AuthenticationRequiredException::class)
    fun addAcceleration(acceleration: CarAccelerationInfoDto) {
        // In demo mode nothing is sent and `payload` is left unchanged, so observers get no
        // callback at all.
        if (isOnDemoMode()) return
        addDisposableItem(ServicesPorting.getInstance().addAcceleration(acceleration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The entity is taken out of the response wrapper by the base class; a null
                    // result is handled as a failure below.
                    val entities = getEntities(it)
                    if (entities != null) {
                        // The local id is cleared before posting, so an observer reacting to
                        // `payload` already sees the presenter's updated state.
                        setSynced(entities.id)
                        payload.postValue(entities)
                    } else
                        payload.postValue(null)
                },
                        {
                            // Error reporting goes through the base class first; then null is
                            // posted so the UI learns the request ended.
                            handleError(it as Exception)
                            payload.postValue(null)
                        }))

    }

    /**
     * Wraps the single id into a list for AccelerationInfoPresenter.deleteAllToSync, for example
     * the id "a1" becomes ["a1"]. A null id does nothing.
     */
    private fun setSynced(id: String?) {
        if (id == null)
            return
        val idArray = ArrayList<String>()
        idArray.add(id)
        AccelerationInfoPresenter.deleteAllToSync(idArray)
    }
}
