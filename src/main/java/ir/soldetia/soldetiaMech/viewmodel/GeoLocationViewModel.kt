/*
 * Looks up nearby mechanics and gas stations for a latitude and longitude and publishes each list
 * to its own LiveData. Both lookups follow the same path: the service call runs on the IO
 * scheduler, the entities extracted by the base class are posted, and a non-empty server message
 * is forwarded to the shared message LiveData. On error, handleError runs and the list is set to
 * null. The two payloads are separate, so one lookup's result never overwrites the other's.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class GeoLocationViewModel : BaseViewModel() {

    private var mechanicsPayload = MutableLiveData<List<LocationInfoResult>>()
    /**
     * Public and mutable, unlike mechanicsPayload, which is reached through its getter.
     */
    val gasStationPayload = MutableLiveData<List<LocationInfoResult>>()

    fun getMechanicsPayload(): MutableLiveData<List<LocationInfoResult>> {
        return mechanicsPayload
    }

    @Throws(AuthenticationRequiredException::class)
    fun getMechanics(latitude: Double, longitude: Double) {
        val disposable = ServicesPorting.getInstance().getMechanics(latitude, longitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The entity list is posted even when it is null, so observers get null for an
                // empty response as well as for a failure.
                mechanicsPayload.postValue(getEntities(it))
                val msg = handleMessage(it)
                if (!StringExtension.isNullOrEmpty(msg)){
                    message.postValue(handleMessage(it))
                }
            }, {
                handleError(it as Exception)
                mechanicsPayload.postValue(null)
            })
        addDisposableItem(disposable)

    }

    @Throws(AuthenticationRequiredException::class)
    fun getGasstations(latitude: Double, longitude: Double) {
        val disposable = ServicesPorting.getInstance().getGasStations(latitude, longitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                gasStationPayload.postValue(getEntities(it))
                val msg = handleMessage(it)
                if (!StringExtension.isNullOrEmpty(msg)){
                    message.postValue(handleMessage(it))
                }
            }, {
                handleError(it as Exception)
                gasStationPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
