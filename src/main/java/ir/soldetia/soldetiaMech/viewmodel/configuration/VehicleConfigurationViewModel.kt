/*
 * Backs a vehicle configuration form. It loads a device's vehicles and the pick lists for
 * manufacturers, cars per manufacturer, colours and engine volumes, fills the form for the vehicle
 * being edited, checks the form and sends an add or edit request. Remote calls go through
 * ServicesPorting on the io scheduler and deliver on the main thread. Successful vehicle lists are
 * written to local storage through CarPresenter, and the vehicles LiveData is then reloaded from
 * that storage. Form state is one VehicleConfigurationViewData object that is changed in place and
 * set again to notify observers. List choices are stored as indexes into the loaded lists, where
 * -1 means nothing is chosen, so those lists must be loaded before the form is filled or saved.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.model.CarResult
import ir.soldetia.soldetiaMech.communication.model.CompanyResult
import ir.soldetia.soldetiaMech.communication.model.viewData.configuration.VehicleConfigurationViewData
import ir.soldetia.soldetiaMech.communication.services.models.ColorResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.frag.configuration.vehicle.VehicleConfigurationInterface
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.translator.CarTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.log.Logger
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

class VehicleConfigurationViewModel : BaseViewModel() {
    companion object {
        /**
         * Marks a list choice as empty. Every selected*Index in the view data is compared against
         * this value.
         */
        private const val DEFAULT_LIST_SELECTION_POSITION: Int = -1
        /**
         * Lower bound for the built year, which is exclusive: 1300 fails the check and 1301
         * passes.
         */
        private const val VEHICLE_BUILT_YEAR_MINIMUM_VALUE: Int = 1300
        /**
         * Upper bound for the built year, which is inclusive: 2100 passes the check and 2101
         * fails.
         */
        private const val VEHICLE_BUILT_YEAR_MAXIMUM_VALUE: Int = 2100
    }

    /**
     * Holds one flag per form field, set by checkVehicleDataForSave. onSaveClicked reads the flags
     * to show hints and to decide whether a request is sent.
     */
    private data class VehicleDataFormStatus(
        var hasPlateNumber: Boolean = false,
        var hasManufacturer: Boolean = false,
        var hasCar: Boolean = false,
        var hasBuiltYear: Boolean = false,
        var hasVinNumber: Boolean = false,
        var hasCarColor: Boolean = false,
        var hasEngineVolume: Boolean = false
    )

    /**
     * Told about each request that onSaveClicked sends. It is called right after the request
     * starts, not when the result arrives.
     */
    var vehicleConfigurationInterface: VehicleConfigurationInterface? = null

    /**
     * Bound to the main looper, so engineVolumesRunnable and its delayed reposts run on the UI
     * thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The vehicle that the last add or edit matched by plate, or null when the request failed or
     * no returned vehicle had the same plate.
     */
    var vehicle: MutableLiveData<CarDto?> = MutableLiveData()
    /**
     * Always loaded from local storage, both after successful calls and after failed ones.
     */
    var vehicles: MutableLiveData<List<CarDto>> = MutableLiveData()

    private val _vehicleConfigurationViewData: MutableLiveData<VehicleConfigurationViewData> = MutableLiveData()
    val vehicleConfigurationViewData: LiveData<VehicleConfigurationViewData> = _vehicleConfigurationViewData

    private val _carProfilePhoto: MutableLiveData<ByteArray?> = MutableLiveData()
    val carProfilePhoto: LiveData<ByteArray?> = _carProfilePhoto

    var deviceId: String? = null
    var vehicleId: String? = null
    /**
     * When null, onSaveClicked takes the device id and serial from the favourite device in
     * SystemPrefs instead.
     */
    var device: DeviceDto? = null

    /**
     * True after a save attempt that is missing a required field, and false after a request has
     * been sent.
     */
    var fieldNotComplete: MutableLiveData<Boolean> = MutableLiveData()


    var manufacturersPayload: MutableLiveData<List<CompanyResult>?> = MutableLiveData()
    var carsPayload: MutableLiveData<List<CarResult>?> = MutableLiveData()
    var engineVolumes: MutableLiveData<List<String>?> = MutableLiveData()
    var colors: MutableLiveData<List<ColorResult>?> = MutableLiveData()

    /**
     * Null when the call fails or the response has no entities. updateDataForConfiguredVehicle
     * reads this value.
     */
    var vehicleConfigPayload: MutableLiveData<VehicleConfigResult?> = MutableLiveData()

    var addVehicleConfigPayload: MutableLiveData<VehicleConfigResult?> = MutableLiveData()

    var editVehicleConfigPayload: MutableLiveData<VehicleConfigResult?> = MutableLiveData()

    fun getVehicleConfig(deviceId: String) {
        // The demo device never contacts the server. Its vehicles come only from local storage,
        // and vehicleConfigPayload is left untouched.
        if (deviceId == SoldeTiaApplication.demoDeviceId) {
            val allLocalVehicles = getAllVehiclesFromLocal(deviceId)
            vehicles.postValue(allLocalVehicles)
            return
        }

        var disposable: Disposable = ServicesPorting.getInstance()
            .getVehicleConfig(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { porting ->
                val entities: VehicleConfigResult? = getEntities(porting)
                // On success the remote vehicles are saved locally and the current vehicle becomes
                // the favourite before observers see the payload.
                if (entities != null) {
                    saveVehiclesOnLocalDb(deviceId, entities.vehicles)
                    setDefaultVehicleOnLocalDb(entities.currentVehicleId)
                    vehicleConfigPayload.postValue(entities)
                } else {
                    vehicleConfigPayload.postValue(null)
                }
                // The list is reloaded from local storage whether or not entities were returned,
                // so it shows what is stored on the device.
                val allVehicles = getAllVehiclesFromLocal(deviceId)
                vehicles.postValue(allVehicles)

                val message = handleMessage(porting)
                // A server message is posted only when handleMessage gives a non-empty text.
                if (!StringExtension.isNullOrEmpty(message)) {
                    val message1 = this.message
                    val message2 = handleMessage(porting)
                    message1.postValue(message2)
                }
            }, Consumer<Throwable> { throwable ->
                message.postValue(throwable.message)
                // After an error, local vehicles are still posted so observers get the stored
                // list.
                vehicleConfigPayload.postValue(null)
                val allVehicles = getAllVehiclesFromLocal(deviceId)
                vehicles.postValue(allVehicles)
            })
        addDisposableItem(disposable)
    }

    fun getCompanies() {
        var disposable: Disposable = ServicesPorting.getInstance()
            .getCompanies()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { companyApiResult ->
                val entities = getEntities(companyApiResult)
                // A null entity list is posted unchanged, which observers cannot tell apart from
                // the error case.
                manufacturersPayload.postValue(entities)
            }, Consumer<Throwable> { manufacturersPayload.postValue(null) })
        addDisposableItem(disposable)
    }

    fun getCars(companyId: String?) {
        // A null or empty id fails at once, before any request is made. This means callers must
        // pass an id that has been resolved.
        if (companyId.isNullOrEmpty()) throw IllegalArgumentException()

        var disposable: Disposable = ServicesPorting.getInstance()
            .getCarsFor(companyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { carApiResult ->
                val entities = getEntities(carApiResult)
                // Each call replaces the whole list for the manufacturer that was last requested.
                // Earlier responses that arrive late can overwrite later ones.
                carsPayload.postValue(entities)
            }, Consumer<Throwable> { carsPayload.postValue(null) })
        addDisposableItem(disposable)
    }

    fun getColors() {
        var disposable: Disposable = ServicesPorting.getInstance()
            .getColors()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { colorResponse ->
                val entities = getEntities(colorResponse)
                colors.postValue(entities)
            }, Consumer<Throwable> { colors.postValue(null) })
        addDisposableItem(disposable)
    }

    // Polls every 500 ms until CarManager has finished loading, then publishes the engine volumes
    private val engineVolumesRunnable: Runnable = Runnable {
        if (CarManager.getInstance().isFinishedLoading) {
            // toList posts a new list, so later changes inside CarManager do not show up in what
            // observers received.
            engineVolumes.postValue(CarManager.getInstance().engineVolumeList.toList())
        } else {
            handler.postDelayed(engineVolumesRunnable, 500)
        }
    }

    /**
     * Returns Handler.post's result, which is true when the runnable was queued. Calling this
     * twice starts two polling chains, and each one posts the volumes.
     */
    fun getEngineVolumes(): Boolean {
        return handler.post(engineVolumesRunnable)
    }

    fun getCarsForSelectedManufacturer(manufacturerIndex: Int?) {
        // Does nothing until setVehicleConfigurationViewData has given the form data.
        val data = _vehicleConfigurationViewData.value ?: return

        // A null argument means the stored selection is used. In both branches a request is made
        // only when the stored selection is at 0 or above.
        if (manufacturerIndex == null) {
            if (data.selectedManufacturerIndex > DEFAULT_LIST_SELECTION_POSITION) {
                // If manufacturersPayload is still null, the id resolves to null and getCars
                // throws IllegalArgumentException. An index past the list end also throws.
                getCars(manufacturersPayload.value?.get(data.selectedManufacturerIndex)?.id)
            }
        } else {
            if (data.selectedManufacturerIndex > DEFAULT_LIST_SELECTION_POSITION) {
                getCars(manufacturersPayload.value?.get(manufacturerIndex)?.id)
            }
        }
    }

    fun addVehicleConfig(vehicleConfigRequest: VehicleRequest) {
        // Set before the request starts. Every path below sets it back to false.
        isSaveInProgress.postValue(true)

        var disposable: Disposable = ServicesPorting.getInstance()
            .addVehicleConfig(vehicleConfigRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { porting ->
                val entities: VehicleConfigResult? = getEntities(porting)

                isSaveInProgress.postValue(false)

                if (entities != null) {
                    saveVehiclesOnLocalDb(vehicleConfigRequest.deviceId, entities.vehicles)
                    setDefaultVehicleOnLocalDb(entities.currentVehicleId)
                    addVehicleConfigPayload.postValue(entities)
                    // The added vehicle is found by matching all four plate parts exactly,
                    // case-sensitive, against the request. When there is no match, vehicle gets
                    // null.
                    if (entities.vehicles != null && !entities.vehicles!!.isEmpty()) {
                        val addedVehicle: VehicleRequest? =
                            entities.vehicles!!.find { vehicle: VehicleRequest ->
                                vehicle.plateNumberPartOne.equals(vehicleConfigRequest.plateNumberPartOne, ignoreCase = false) &&
                                        vehicle.plateNumberPartTwo.equals(vehicleConfigRequest.plateNumberPartTwo, ignoreCase = false) &&
                                        vehicle.plateMiddeleChar.equals(vehicleConfigRequest.plateMiddeleChar, ignoreCase = false) &&
                                        vehicle.plateCityCode.equals(vehicleConfigRequest.plateCityCode, ignoreCase = false)
                            }
                        if (addedVehicle != null) {
                            // The matched vehicle is turned into a CarDto and stored, and that
                            // local DTO is what observers receive.
                            val vehicle: CarDto? = saveVehiclesOnLocalDb(addedVehicle)
                            this.vehicle.postValue(vehicle)
                        } else {
                            this.vehicle.postValue(null)
                        }
                    } else {
                        this.vehicle.postValue(null)
                    }
                } else {
                    this.vehicle.postValue(null)
                    addVehicleConfigPayload.postValue(null)
                    isSaveInProgress.postValue(false)
                }
                // The non-null assertion needs the request to carry a deviceId. onSaveClicked
                // fills it from the chosen or favourite device.
                val localVehicles: List<CarDto> = getAllVehiclesFromLocal(vehicleConfigRequest.deviceId!!)
                this.vehicles.postValue(localVehicles)

                val message = handleMessage(porting)
                if (!StringExtension.isNullOrEmpty(message)) {
                    val message1 = this.message
                    val message2 = handleMessage(porting)
                    message1.postValue(message2)
                }
            }, Consumer<Throwable> { throwable ->
                message.postValue(throwable.message)
                vehicle.postValue(null)
                addVehicleConfigPayload.postValue(null)

                isSaveInProgress.postValue(false)
            })
        addDisposableItem(disposable)
    }

    fun editVehicleConfig(vehicleConfigRequest: VehicleRequest) {
        isSaveInProgress.postValue(true)

        var disposable: Disposable = ServicesPorting.getInstance()
            .editVehicleConfig(vehicleConfigRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { porting ->
                val entities: VehicleConfigResult? = getEntities(porting)

                // Cleared first, so the form stops showing progress before the payload and vehicle
                // values arrive.
                isSaveInProgress.postValue(false)

                if (entities != null) {
                    saveVehiclesOnLocalDb(vehicleConfigRequest.deviceId, entities.vehicles)
                    setDefaultVehicleOnLocalDb(entities.currentVehicleId)
                    editVehicleConfigPayload.postValue(entities)
                    if (entities.vehicles != null && !entities.vehicles!!.isEmpty()) {
                        // Uses the same plate matching as addVehicleConfig. If the edit changed
                        // the plate, the request holds the new plate, so the vehicle is still
                        // found.
                        val editedVehicle: VehicleRequest? =
                            entities.vehicles!!.find { vehicle: VehicleRequest ->
                                vehicle.plateNumberPartOne.equals(vehicleConfigRequest.plateNumberPartOne, ignoreCase = false) &&
                                        vehicle.plateNumberPartTwo.equals(vehicleConfigRequest.plateNumberPartTwo, ignoreCase = false) &&
                                        vehicle.plateMiddeleChar.equals(vehicleConfigRequest.plateMiddeleChar, ignoreCase = false) &&
                                        vehicle.plateCityCode.equals(vehicleConfigRequest.plateCityCode, ignoreCase = false)
                            }
                        if (editedVehicle != null) {
                            val vehicle: CarDto? = saveVehiclesOnLocalDb(editedVehicle)
                            this.vehicle.postValue(vehicle)
                        } else {
                            this.vehicle.postValue(null)
                        }
                    } else {
                        this.vehicle.postValue(null)
                    }
                } else {
                    this.vehicle.postValue(null)
                    editVehicleConfigPayload.postValue(null)
                }
                // The list is reloaded from local storage even when entities is null, which keeps
                // earlier stored vehicles visible.
                val localVehicles: List<CarDto> = getAllVehiclesFromLocal(vehicleConfigRequest.deviceId!!)
                this.vehicles.postValue(localVehicles)

                val message = handleMessage(porting)
                if (!StringExtension.isNullOrEmpty(message)) {
                    this.message.postValue(handleMessage(porting))
                }
            }, Consumer<Throwable> { throwable ->
                message.postValue(throwable.message)
                vehicle.postValue(null)
                editVehicleConfigPayload.postValue(null)

                isSaveInProgress.postValue(false)
            })
        addDisposableItem(disposable)
    }

    fun setCarProfilePhoto(byteArray: ByteArray?) {
        // A null photo is ignored, so the previous photo stays. setValue means this must be called
        // on the main thread.
        byteArray?.let {
            _carProfilePhoto.value = it
        }
    }

    fun updateManufacturerIndexFor(vehicle: VehicleConfigResult) {
        // Looks up the vehicle whose id equals vehicleId. If none matches, the company id is null,
        // the index becomes -1 and no cars are requested.
        val updatingVehicle: VehicleRequest? = vehicle.vehicles?.find { it.id == vehicleId }
        _vehicleConfigurationViewData.value?.let { viewData ->
            viewData.selectedManufacturerIndex = manufacturersPayload.value!!.indexOf(
                manufacturersPayload.value!!.find {
                    it.id == updatingVehicle?.car?.companyId
                })
            _vehicleConfigurationViewData.value = viewData
            // With a null argument, cars are fetched for the stored index, but only when it is not
            // -1.
            getCarsForSelectedManufacturer(null)
        }
    }

    fun updateDataForConfiguredVehicle() {
        // Does nothing until getVehicleConfig has produced a non-null payload.
        if (vehicleConfigPayload.value != null) {
            updateUiData(vehicleConfigPayload.value!!)
        }
    }

    fun updateUiData(vehicle: VehicleConfigResult) {
        // Fills the form only when both the view data and a vehicle matching vehicleId exist.
        // Otherwise nothing changes.
        val vehicleFromVehicleConfiguration: VehicleRequest? = vehicle.vehicles?.find { it.id == vehicleId }
        _vehicleConfigurationViewData.value?.let { configurationViewData ->
            vehicleFromVehicleConfiguration?.let {
                configurationViewData.carName = getVehicleName(it)
                // A null plate part becomes an empty string, which checkVehicleDataForSave counts
                // as missing.
                configurationViewData.firstPlateNumber = it.plateNumberPartOne.orEmpty()
                configurationViewData.secondPlateNumber = it.plateNumberPartTwo.orEmpty()
                configurationViewData.plateLetter = it.plateMiddeleChar.orEmpty()
                configurationViewData.regionPlateNumber = it.plateCityCode.orEmpty()
                configurationViewData.builtYear = it.createdYear.orEmpty()
                configurationViewData.vinNumber = it.vin.orEmpty()

                if (!it.car?.companyId.isNullOrEmpty()) {
                    // If no company matches, indexOf(null) returns -1 and the manufacturer shows
                    // as unselected. This needs manufacturersPayload to be loaded.
                    configurationViewData.selectedManufacturerIndex = manufacturersPayload.value!!.indexOf(
                        manufacturersPayload.value!!.find { company ->
                            company.id == it.car?.companyId
                        })
                }
                if (!it.carId.isNullOrEmpty()) {
                    // carsPayload must hold cars for this vehicle's company, or no car matches and
                    // the index stays -1. It must also be non-null, or the assertion throws.
                    configurationViewData.selectedCarIndex = carsPayload.value!!.indexOf(
                        carsPayload.value!!.find { car ->
                            car.id == it.carId
                        })
                }
                // The stored volume is divided by 1000 and compared as text with the list entries.
                // For example, 2000 gives "2.0", which only matches an entry spelled exactly
                // "2.0".
                if (it.enginVolume != null && ((it.enginVolume?.toDouble()!! / 1000).toString().isNotEmpty())) {
                    configurationViewData.selectedEngineVolumeIndex = engineVolumes.value!!.indexOf(engineVolumes.value!!.find { engineVolume ->
                        engineVolume == (it.enginVolume?.toDouble()!! / 1000).toString()
                    })
                }
                if (!it.color.isNullOrEmpty()) {
                    // If no colour name matches exactly (case-sensitive), find gives null and the
                    // index stays -1, so the colour shows as unselected.
                    configurationViewData.selectedColorIndex = colors.value!!.indexOf(colors.value!!.find { colorResult ->
                        colorResult.name.equals(it.color.toString(), ignoreCase = false)
                    })
                }
                // Setting the same object again is what tells observers that its fields changed.
                _vehicleConfigurationViewData.value = configurationViewData
            }
        }
    }

    fun setVehicleConfigurationViewData(viewData: VehicleConfigurationViewData?) {
        viewData?.let {
            _vehicleConfigurationViewData.value = it
        }
    }

    private fun getVehicleName(vehicleRequest: VehicleRequest?): String? {
        // Returns null when the vehicle, its car or the car's company is null.
        return vehicleRequest?.car?.let { car ->
            vehicleRequest.car?.company?.let { company ->
                if (vehicleRequest.car != null && vehicleRequest.car?.company != null) {
                    val language: String = SystemPrefs.getInstance().language ?: ""
                    // Only the stored language "en" picks English names. Any other value,
                    // including no setting, gives the Persian names joined by a space.
                    return if (language == "en") {
                        company.nameEnglish + " " + car.nameEnglish
                    } else {
                        company.namePersian + " " + car.namePersian
                    }
                } else {
                    return null
                }
            }
        }
    }

    private fun checkVehicleDataForSave(): VehicleDataFormStatus? {
        // Returns null when there is no view data, and onSaveClicked then does nothing.
        return _vehicleConfigurationViewData.value?.let { data: VehicleConfigurationViewData ->
            val formStatus = VehicleDataFormStatus()
            // The plate counts as present only when all four parts are non-empty.
            formStatus.hasPlateNumber = !data.firstPlateNumber.isNullOrEmpty() && !data.secondPlateNumber.isNullOrEmpty() &&
                    !data.plateLetter.isNullOrEmpty() && !data.regionPlateNumber.isNullOrEmpty()
            formStatus.hasManufacturer = data.selectedManufacturerIndex != DEFAULT_LIST_SELECTION_POSITION
            formStatus.hasCar = data.selectedCarIndex != DEFAULT_LIST_SELECTION_POSITION
            formStatus.hasBuiltYear = try {
                // The year must parse as an integer in the range 1301 to 2100. For example "1402"
                // passes and "1300" fails. Text that is not a number is logged and counts as
                // missing.
                !data.builtYear.isNullOrEmpty() && VEHICLE_BUILT_YEAR_MINIMUM_VALUE < data.builtYear.toString()
                    .toInt() && data.builtYear.toString().toInt() <= VEHICLE_BUILT_YEAR_MAXIMUM_VALUE
            } catch (numberFormatException: NumberFormatException) {
                Logger.getInstance().error(numberFormatException.message, numberFormatException)
                false
            }
            // The VIN and colour flags are computed, but onSaveClicked does not require them. They
            // only decide whether those values are sent.
            formStatus.hasVinNumber = !data.vinNumber.isNullOrEmpty()
            formStatus.hasCarColor = data.selectedColorIndex != DEFAULT_LIST_SELECTION_POSITION
            formStatus.hasEngineVolume = data.selectedEngineVolumeIndex != DEFAULT_LIST_SELECTION_POSITION
            return@let formStatus
        }
    }

    fun onSaveClicked() {
        _vehicleConfigurationViewData.value?.let { viewData ->
            val checkVehicleDataForSave = checkVehicleDataForSave()
            checkVehicleDataForSave?.let { formStatus ->
                viewData.plateNumberHintVisibility = !formStatus.hasPlateNumber
                viewData.manufacturerHintVisibility = !formStatus.hasManufacturer
                viewData.carHintVisibility = !formStatus.hasCar
                viewData.builtYearHintVisibility = !formStatus.hasBuiltYear
                viewData.vinNumberHintVisibility = !formStatus.hasVinNumber
                viewData.engineVolumeHintVisibility = !formStatus.hasEngineVolume
                // Required fields are plate, manufacturer, car, built year and engine volume.
                // Colour and VIN are optional.
                if (formStatus.hasPlateNumber && formStatus.hasManufacturer && formStatus.hasCar &&
                    formStatus.hasBuiltYear && formStatus.hasEngineVolume
                ) {
                    val vehicleConfigRequest = VehicleRequest()
                    vehicleConfigRequest.deviceId = if (device == null) SystemPrefs.getInstance().favoriteDevice.id else device?.id
                    vehicleConfigRequest.deviceSerial = if (device == null) SystemPrefs.getInstance().favoriteDevice.serial else device?.serial
                    vehicleConfigRequest.id = vehicleId
                    // The stored indexes point into the loaded lists, so those lists must not have
                    // been replaced by shorter ones since the choice was made.
                    vehicleConfigRequest.companyId = manufacturersPayload.value!![viewData.selectedManufacturerIndex].id
                    vehicleConfigRequest.manufacturerName =
                        manufacturersPayload.value!![viewData.selectedManufacturerIndex].nameEnglish
                    vehicleConfigRequest.carName = carsPayload.value!![viewData.selectedCarIndex].nameEnglish
                    vehicleConfigRequest.carId = carsPayload.value!![viewData.selectedCarIndex].id
                    // When no colour is chosen, null is sent instead of indexing with -1.
                    vehicleConfigRequest.color = if (formStatus.hasCarColor) colors.value!![viewData.selectedColorIndex].name else null
                    vehicleConfigRequest.plateNumberPartOne = viewData.firstPlateNumber
                    vehicleConfigRequest.plateNumberPartTwo = viewData.secondPlateNumber
                    vehicleConfigRequest.plateMiddeleChar = viewData.plateLetter
                    vehicleConfigRequest.plateCityCode = viewData.regionPlateNumber
                    vehicleConfigRequest.createdYear = viewData.builtYear
                    vehicleConfigRequest.vin = if (formStatus.hasVinNumber) viewData.vinNumber else null
                    // Engine volume entries are litres as text and are sent as an integer. For
                    // example "2.0" gives 2000.0, and toInt gives 2000.
                    vehicleConfigRequest.enginVolume = (engineVolumes.value!![viewData.selectedEngineVolumeIndex].toDouble() * 1000).toInt()
                    // A known vehicleId means an existing vehicle, so it is edited. Otherwise a
                    // new one is added.
                    if (vehicleId != null) {
                        editVehicleConfig(vehicleConfigRequest)
                    } else {
                        addVehicleConfig(vehicleConfigRequest)
                    }
                    vehicleConfigurationInterface?.onSaveClicked(vehicleConfigRequest)
                    // Set after the request has started. Because it uses setValue, onSaveClicked
                    // must run on the main thread.
                    fieldNotComplete.value = false
                } else {
                    fieldNotComplete.value = true
                }
                // Set again in both branches, so the hint visibility changes reach observers.
                _vehicleConfigurationViewData.value = viewData
            }
        }
    }

    fun clearData() {
        // Only the three config payloads are reset. The vehicle, vehicles and form view data keep
        // their values.
        this.vehicleConfigPayload.value = null
        this.addVehicleConfigPayload.value = null
        this.editVehicleConfigPayload.value = null
    }

    private fun saveVehiclesOnLocalDb(deviceId: String?, vehicles: List<VehicleRequest>?): List<CarDto>? {
        // Without a device id nothing is saved and null is returned.
        if (deviceId.isNullOrEmpty()) return null

        vehicles?.let {
            // An empty or null list saves nothing, and the vehicles already stored for the device
            // are returned.
            if (it.isEmpty()) return getAllVehiclesFromLocal(deviceId)

            it.forEach { vehicleRequest ->
                saveVehiclesOnLocalDb(vehicleRequest)
            }
        }

        return getAllVehiclesFromLocal(deviceId)
    }

    private fun saveVehiclesOnLocalDb(vehicleRequest: VehicleRequest): CarDto {
        // Each vehicle is added or updated one at a time, so a vehicle stored earlier that is
        // missing from the list stays stored.
        val carDto = CarTranslator.toCarDto(vehicleRequest)
        CarPresenter.addOrEdit(carDto)
        return carDto
    }

    private fun setDefaultVehicleOnLocalDb(vehicleId: String?) {
        // A null or empty id leaves the current favourite car as it is.
        if (vehicleId.isNullOrEmpty()) return
        CarPresenter.setFavoriteCar(vehicleId)
    }

    private fun getAllVehiclesFromLocal(deviceId: String): List<CarDto> {
        return CarPresenter.getByDeviceId(deviceId)
    }
}
