/*
 * Checks whether a device and its vehicle are configured and publishes the outcome through
 * checkConfigForPayload. checkConfigFor combines the device-wizard and vehicle-config requests for
 * one device id and maps their entities through generateCheckConfigurationResult on an io thread.
 * It then sets the payload on the main thread. The subscription is registered through
 * addDisposableItem.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CheckConfigurationResult
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationResult
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult

class DeviceManagementViewModel : BaseViewModel() {

    private var _checkConfigForPayload = MutableLiveData<CheckConfigurationResult>()
    var checkConfigForPayload: LiveData<CheckConfigurationResult> = _checkConfigForPayload

    @Throws(AuthenticationRequiredException::class)
    fun checkConfigFor(deviceId: String?) {
        // A null or empty id returns at once with no network call and reports both parts as
        // FullyConfigured, passing only the two statuses.
        if (deviceId.isNullOrEmpty()) {
            _checkConfigForPayload.value = CheckConfigurationResult(ConfigurationResult.FullyConfigured, ConfigurationResult.FullyConfigured)
            return
        }

        // combineLatest emits only after both requests have emitted at least once, and again
        // whenever either emits later, so one call can set the payload more than once.
        val disposable = Observable.combineLatest(
            ServicesPorting.getInstance().getDeviceWizard(deviceId),
            ServicesPorting.getInstance().getVehicleConfig(deviceId),
            BiFunction { deviceConfig: ApiResultPorting<DeviceResult>,
                         vehicleConfig: ApiResultPorting<VehicleConfigResult> ->
                generateCheckConfigurationResult(getEntities(deviceConfig), getEntities(vehicleConfig))
            }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            Consumer { result ->
                _checkConfigForPayload.value = result
            },
            Consumer {
                // An error from either request ends the combined stream and marks both device and
                // vehicle as NotFullyConfigured; no other path in this class produces that status.
                _checkConfigForPayload.value = CheckConfigurationResult(
                    ConfigurationResult.NotFullyConfigured,
                    ConfigurationResult.NotFullyConfigured
                )
            }
        )
        addDisposableItem(disposable)
    }

    private fun generateCheckConfigurationResult(
        deviceConfigurationResult: DeviceResult?,
        vehicleConfigurationResult: VehicleConfigResult?
    ): CheckConfigurationResult {
        // A null device result, or a vehicle result without a current vehicle, counts as
        // NotConfigured; otherwise FullyConfigured.
        val deviceResult =
            if (deviceConfigurationResult == null) ConfigurationResult.NotConfigured else ConfigurationResult.FullyConfigured
        // Example: a null vehicle result, or one whose currentVehicleId is null, gives
        // NotConfigured, so a present device result yields (FullyConfigured, NotConfigured, device
        // id, null).
        val vehicleResult =
            if (vehicleConfigurationResult?.currentVehicleId == null) ConfigurationResult.NotConfigured else ConfigurationResult.FullyConfigured

        return CheckConfigurationResult(
            deviceResult,
            vehicleResult,
            if (deviceResult != ConfigurationResult.NotFullyConfigured) deviceConfigurationResult?.id else null,
            if (vehicleResult != ConfigurationResult.NotFullyConfigured) vehicleConfigurationResult?.currentVehicleId else null
        )
    }

}
