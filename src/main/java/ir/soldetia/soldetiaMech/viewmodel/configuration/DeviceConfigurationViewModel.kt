/*
 * Backs a device configuration screen: it loads a device's wizard data, holds the editable name
 * and SIM number, validates them on save and sends edits to the server. A screen passes a
 * DeviceDto to setDeviceDataFor, then calls checkDeviceType to decide whether the SIM field shows.
 * onSaveClicked reads the state those two calls set up. It hands validated values to
 * deviceConfigurationInterface instead of calling edit itself. Network calls run on an IO thread,
 * deliver on the main thread and are registered with addDisposableItem.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceType
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.model.EditDeviceInfoRequest
import ir.soldetia.soldetiaMech.communication.services.models.ApiStatusResult
import ir.soldetia.soldetiaMech.frag.configuration.device.DeviceConfigurationInterface
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

class DeviceConfigurationViewModel : BaseViewModel() {
    var deviceConfigurationInterface: DeviceConfigurationInterface? = null
    var deviceId: String? = null
    var deviceName = ""
    var deviceSimCard = ""
    var device: DeviceDto? = null
    var deviceNameHintVisibility = MutableLiveData<Boolean>()
    var deviceSimHintVisibility = MutableLiveData<Boolean>()
    var deviceSimCardVisibility = MutableLiveData<Boolean>()
    var fieldNotComplete = MutableLiveData<Boolean>()
    var getDeviceConfigPayload = MutableLiveData<DeviceResult>()
    var editDeviceConfigPayload = MutableLiveData<Boolean>()

    /**
     * A null or empty id throws IllegalArgumentException before any request. A failed request only
     * posts null, with no handleError, so observers must treat null as the failure signal.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getDevice(deviceId: String?) {
        if (deviceId.isNullOrEmpty()) {
            throw IllegalArgumentException()
        }
        val single = ServicesPorting.getInstance().getDeviceWizard(deviceId)
        val disposable = single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val entities = getEntities(it)
                getDeviceConfigPayload.postValue(entities)
            }, {
                getDeviceConfigPayload.postValue(null)

            })
        addDisposableItem(disposable)

    }

    @Throws(AuthenticationRequiredException::class)
    fun edit(request: EditDeviceInfoRequest) {
        // isSaveInProgress is set true before the request and false in both callbacks, so a
        // progress indicator clears on success and on error.
        isSaveInProgress.postValue(true)
        val single = ServicesPorting.getInstance().editDeviceInfo(request)
        val disposable = single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Assigning value directly works because observeOn delivers on the main thread.
                // The result is true only when the status equals SUCCESS.
                editDeviceConfigPayload.value = getStatus(it) == ApiStatusResult.SUCCESS
                isSaveInProgress.postValue(false)
            }, {
                editDeviceConfigPayload.postValue(false)
                isSaveInProgress.postValue(false)

            })
        addDisposableItem(disposable)

    }

    /**
     * deviceId is copied only when the type id is present. A null name or SIM leaves the previous
     * value in place, which is initially empty.
     */
    fun setDeviceDataFor(deviceDto: DeviceDto) {
        device = deviceDto
        if (deviceDto.deviceTypeId != null) {
            deviceId = deviceDto.id
        }
        if (deviceDto.name != null) {
            deviceName = deviceDto.name!!
        }
        if (deviceDto.simNumber != null) {
            deviceSimCard = deviceDto.simNumber!!
        }
    }

    /**
     * The SIM field is visible for every type except Diag. If device or its type id is null, the
     * visibility stays unset.
     */
    fun checkDeviceType() {
        if (device != null) {
            if (device!!.deviceTypeId != null) {
                deviceSimCardVisibility.value = device!!.deviceTypeId != DeviceType.Diag.id
            }
        }
    }

    /**
     * Accepts exactly eleven digits starting with 09; for example "09123456789" matches, while
     * "9123456789" and "091234567890" do not.
     */
    private fun isValidPhoneNumber(mobileNumber: String): Boolean {
        val regex = Regex("^09[0-9]{9}$")
        return mobileNumber.matches(regex)
    }

    /**
     * This method expects deviceSimCardVisibility to hold a value, because every branch unwraps it
     * with !!. The name hint shows when the name is empty.
     */
    fun onSaveClicked() {
        deviceNameHintVisibility.postValue(deviceName.isEmpty())
        // The SIM hint is shown only when the SIM field is visible and empty or invalid
        deviceSimHintVisibility.postValue(
            ((deviceSimCard.isEmpty()) && deviceSimCardVisibility.value!!)
                    || (!isValidPhoneNumber(
                deviceSimCard
            ))
                    && (deviceSimCardVisibility.value!!)
        )
        // With the SIM field visible, saving needs a valid number and a name; for example
        // "09123456789" with name "Car" passes. With the field hidden, the next branch needs only
        // a name and passes the SIM text through unchecked.
        if (deviceSimCardVisibility.value!! && isValidPhoneNumber(
                deviceSimCard
            ) && deviceName.isNotEmpty()
        ) {
            // When deviceId is null the id falls back to device.id. The device's serial must be
            // non-null in both branches.
            if (deviceId != null) {
                deviceConfigurationInterface?.onSaveClicked(
                    deviceId!!,
                    deviceName,
                    device!!.serial!!,
                    deviceSimCard
                )
            } else {
                if (device != null) {
                    deviceConfigurationInterface?.onSaveClicked(
                        device!!.id,
                        deviceName,
                        device!!.serial!!,
                        deviceSimCard
                    )

                }
            }

        } else if (!(deviceSimCardVisibility.value!!) && deviceName.isNotEmpty()) {
            if (deviceId != null) {
                deviceConfigurationInterface?.onSaveClicked(
                    deviceId!!,
                    deviceName,
                    device!!.serial!!,
                    deviceSimCard
                )
            } else {
                if (device != null) {
                    deviceConfigurationInterface?.onSaveClicked(
                        device!!.id,
                        deviceName,
                        device!!.serial!!,
                        deviceSimCard
                    )
                }
            }
        } else {
            // Reached when the name is empty, or when the SIM field is visible but the number
            // fails the pattern.
            fieldNotComplete.postValue(true)
        }

    }

}
