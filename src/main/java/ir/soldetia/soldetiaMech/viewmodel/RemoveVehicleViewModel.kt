/*
 * Removes a vehicle and its local records. In demo mode it deletes only the local data. Otherwise
 * it asks the server to remove the vehicle, and deletes the local data only when the response
 * yields a VehicleConfigResult entity. payload becomes true when the local car was deleted, false
 * when CarPresenter had no such car, and null when the server call failed or returned no entity.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.presenter.CarSettingPresenter
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class RemoveVehicleViewModel : BaseViewModel() {

    var payload = MutableLiveData<Boolean>()
        private set

    @Throws(AuthenticationRequiredException::class)
    fun removeDeviceToVehicle(vehicleId: String) {
        if (isOnDemoMode()) {
            // Demo mode skips the server, so the result depends only on the local delete.
            payload.postValue(removeFormLocal(vehicleId))
            return
        }
        addDisposableItem(ServicesPorting.getInstance().removeVehicle(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val result = getEntities(it) as VehicleConfigResult?
                    if (result != null) {
                        payload.postValue(removeFormLocal(vehicleId))
                    } else {
                        // The server gave no entity, so local data stays untouched and null is
                        // posted.
                        payload.postValue(null)
                    }

                    val message = handleMessage(it)
                    if (!StringExtension.isNullOrEmpty(message)) {
                        this.message.postValue(handleMessage(it))
                    }
                }, {
                    handleError(it as Exception)
                    // On failure the local vehicle is kept, and null tells observers the removal
                    // did not happen.
                    payload.postValue(null)
                })
        )
    }

    private fun removeFormLocal(id: String): Boolean {
        // ECU and setting records are removed only after the car itself was deleted, so a missing
        // car leaves them untouched.
        return if (CarPresenter.delete(id)) {
            EcuPresenter.remove(id)
            CarSettingPresenter.remove(id)
            true
        } else {
            false
        }
    }
}
