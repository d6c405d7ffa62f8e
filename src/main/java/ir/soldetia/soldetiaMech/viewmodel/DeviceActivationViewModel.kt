/*
 * Activates a device through ServicesPorting, stores the result locally and publishes it as a
 * DeviceDto. In active, the request runs on the io scheduler and the result is observed on the
 * main thread. getEntities pulls an ActiveDeviceResult from the response, and saveOnLocalDb
 * translates and stores it. A DeviceSettingDto with the same id is then stored and the device is
 * posted. A missing entity or any error posts null instead.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceResult
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.presenter.DevicePresenter
import ir.soldetia.soldetiaMech.presenter.DeviceSettingPresenter
import ir.soldetia.soldetiaMech.translator.DeviceTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class DeviceActivationViewModel  : BaseViewModel() {

    /**
     * Null signals that activation failed or returned no entity; only this class can replace the
     * LiveData itself.
     */
    var payload: MutableLiveData<DeviceDto?> = MutableLiveData()
        private set

    @Throws(AuthenticationRequiredException::class)
    fun active(activeDeviceRequest: ActiveDeviceRequest) {
        val disposable = ServicesPorting
            .getInstance()
            .activeDevice(activeDeviceRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                getEntities(response)?.let {
                    // An exception thrown here, including SoldetiaRealmException, is routed by
                    // RxJava to the error handler below, which posts null.
                    val deviceDto = saveOnLocalDb(it)
                    // Runs only after the device is stored, so the setting entry reuses the id of
                    // the translated device.
                    val deviceSettingDto = DeviceSettingDto()
                    deviceSettingDto.id = deviceDto.id
                    DeviceSettingPresenter.addOrEdit(deviceSettingDto)
                    payload.postValue(deviceDto)
                } ?: run {
                    payload.postValue(null)
                }
                val message = handleMessage(response)
                // A message is posted only when non-empty, so a blank one leaves the previous
                // message in place.
                if (!StringExtension.isNullOrEmpty(message))
                    this.message.postValue(handleMessage(response))
            }, { throwable ->
                handleError(throwable as Exception)
                payload.postValue(null)
            })
        addDisposableItem(disposable)
    }

    @Throws(SoldetiaRealmException::class)
    private fun saveOnLocalDb(activeDeviceResult: ActiveDeviceResult) : DeviceDto {
        val deviceDto = DeviceTranslator.toDeviceDto(activeDeviceResult)
        DevicePresenter.addOrEdit(deviceDto)

        return deviceDto
    }
}
