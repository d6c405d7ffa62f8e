/*
 * Loads a vehicle's ECU configuration and lets the screen walk from systems to ECUs to parameters,
 * marking which ones the configuration already selects. Each fetch through ServicesPorting runs on
 * the io scheduler, is observed on the main thread, posts its result or null to a LiveData, and
 * registers its disposable with addDisposableItem. configurationPayload holds the VehicleRequest
 * being edited: the selection methods change its selectedECUs in place and post it again. The
 * configuration must be loaded first, because clicks and selection marks all read it.
 * onSaveClicked then needs a data collector ECU before setEcuConfig sends the payload and reloads
 * the systems.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.model.CarSystemResult
import ir.soldetia.soldetiaMech.communication.model.EcuParameterResult
import ir.soldetia.soldetiaMech.communication.model.EcuResult
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.communication.services.models.EcuConfigRequest
import ir.soldetia.soldetiaMech.communication.services.models.EcuRequest
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuParameterRequest
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest
import ir.soldetia.soldetiaMech.communication.services.models.SystemRequest
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IVehicleDataConfiguration
import ir.soldetia.soldetiaMech.presenter.DevicePresenter
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.translator.EcuTranslator
import ir.soldetia.soldetiaMech.translator.VehicleRequestTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

/**
 * State shared by the methods below: the isSelected flags are set directly on the objects inside
 * systemsPayload, ecusPayload and parametersPayload, so reposting the same list is enough to
 * refresh observers.
 */
open class VehicleDataConfigurationViewModel : BaseViewModel() {

    companion object {
        /**
         * Cap on parameters counted per ECU; parameterChooseLimit is this cap minus what
         * setParameterChooseLimit counts.
         */
        private const val PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT = 13
        /**
         * Returned by getSelectedDataCollectorEcuIndex when no selected ECU matches the collecting
         * ECU id.
         */
        private const val SPINNER_DEFAULT_INDEX = -1
    }

    /**
     * Callbacks into the screen; every call goes through ?. so it is skipped while this is null.
     */
    var vehicleDataConfigurationInterface: IVehicleDataConfiguration? = null

    /**
     * The VehicleRequest being edited; null until a configuration loads, and several methods
     * return early while it is null.
     */
    var configurationPayload = MutableLiveData<VehicleRequest?>()
    /**
     * Posts true after a save returns a vehicle, and false when the result is null or the call
     * fails.
     */
    var configurationUpdateStatus = MutableLiveData<Boolean>()
    var systemsPayload = MutableLiveData<List<CarSystemResult>?>()
    var ecusPayload = MutableLiveData<List<EcuResult>?>()
    var parametersPayload = MutableLiveData<List<ParameterInEcuResult>?>()
    var selectedEcusPayload = MutableLiveData<List<CarProfileSystemECU>?>()
    /**
     * Set by onSystemClicked; selectEcuByParametersInProfile does nothing until this has an id.
     */
    private var currentSystem = MutableLiveData<CarSystemResult>()
    var currentSystemLiveData: LiveData<CarSystemResult> = currentSystem

    /**
     * Shown when a save is attempted without a data collector ECU, and hidden once one is chosen.
     */
    private var configurationHintVisibility = MutableLiveData<Boolean>()
    var configurationHintVisibilityLiveData: LiveData<Boolean> = configurationHintVisibility

    /**
     * Set by onEcuClicked; saveSelectedParameters stops while this is null.
     */
    var currentEcu: EcuResult? = null
    /**
     * Required by onSaveClicked; compared with the payload in areThereAnyChanges, and cleared when
     * its ECU is deselected.
     */
    var selectedDataCollectorEcu: SelectedEcuRequest? = null
    var autoSearchInitiated = false
    /**
     * Parameters still choosable for the current ECU; null until setParameterChooseLimit first
     * runs.
     */
    var parameterChooseLimit: Int? = null
    /**
     * Cleared after a successful save and read by areThereAnyChanges.
     */
    private var unSavedChangesStatus = false
    /**
     * Passed to the profile fetch in onEcuClicked; a null or empty value skips that fetch.
     */
    var deviceId: String? = null

    /**
     * A null or empty carId returns without fetching and without posting anything.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getSystems(carId: String?) {
        if (carId.isNullOrEmpty()) return
        val disposable = ServicesPorting.getInstance().getCarSystemsFor(carId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val systems = getEntities(it)
                // systems holding a selected ECU are marked before they are shown
                setSelectedSystemsFor(systems)
                // The list itself is posted, not the return value of setSelectedSystemsFor, so the
                // marks set in place are kept and an unloaded payload still shows the systems
                // unmarked.
                systemsPayload.postValue(systems)
            }, {
                // Posting null lets observers clear a stale list.
                handleError(it as Exception)
                systemsPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }


    /**
     * Both ids must be non-empty, or nothing is fetched or posted.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getEcus(carId: String?, systemId: String?) {
        if (carId.isNullOrEmpty() || systemId.isNullOrEmpty()) return
        val disposable = ServicesPorting.getInstance().getEcusFor(carId, systemId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val ecus = getEntities(it)
                // Stamped before posting because selectSystem later finds an ECU's system through
                // this systemId.
                setSystemIdForEcus(ecus, systemId)
                setSelectedEcusFor(ecus)
                ecusPayload.postValue(ecus)
            }, {
                handleError(it as Exception)
                ecusPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }


    /**
     * Posts the ECU's parameters with those already saved for that ECU marked as selected.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getParameters(ecuId: String?) {
        if (ecuId.isNullOrEmpty()) return
        val disposable = ServicesPorting.getInstance().getParametersFor(ecuId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val parameters = getEntities(it)
                // Marks parameters whose ecuParameterId appears in the payload entry for this ECU.
                setSelectedParametersFor(parameters, ecuId)
                parametersPayload.postValue(parameters)
            }, {
                handleError(it as Exception)
                parametersPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }


    /**
     * The profile's parameters count against the dialog's choose limit and select their ECU; the
     * ECU's own parameters are fetched after.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getParametersInProfile(ecuId: String?, deviceId: String?) {
        // Both ids are needed, so a missing deviceId skips both the profile fetch and the
        // parameter fetch.
        if (ecuId.isNullOrEmpty() || deviceId.isNullOrEmpty()) return
        val disposable = ServicesPorting.getInstance().getProfileParametersFor(ecuId, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val parametersInProfile = getEntities(it)
                // Computed before the parameter fetch, so the limit is in place when the
                // parameters arrive.
                setParameterChooseLimit(parametersInProfile, ecuId)
                if (!parametersInProfile.isNullOrEmpty())
                    // Only a non-empty profile selects the ECU and its system.
                    selectEcuByParametersInProfile(ecuId)
                // The parameter fetch is chained on success only; if the profile fetch fails,
                // parametersPayload gets null without a parameter fetch.
                getParameters(ecuId)
            }, {
                handleError(it as Exception)
                parametersPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }


    /**
     * The demo device never reaches the service; every other device loads its configuration and
     * the matching ECU list.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getEcuConfigByDeviceId(deviceId: String) {
        if (deviceId == SoldeTiaApplication.demoDeviceId) {
            // Assigned with value rather than posted, so this branch must run on the main thread;
            // configurationPayload is left as it was.
            selectedEcusPayload.value = getLocalEcus()
            return
        }

        val disposable = ServicesPorting.getInstance().getEcuConfig(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val config = getEntities(it)
                configurationPayload.postValue(config)
                val resultMessage = handleMessage(it)
                // A non-empty message other than "operation_success" is shown to the user.
                if (!StringExtension.isNullOrEmpty(resultMessage) && resultMessage != "operation_success")
                    message.postValue(handleMessage(it))
                // A null configuration posts no ECU list; otherwise toLocal translates the
                // selected ECUs or falls back to the local ones.
                config?.let {
                    selectedEcusPayload.postValue(toLocal(it.id, it.selectedECUs))
                }
            }, {
                // The throwable's message is shown and the ECU list falls back to the favorite
                // car's locally stored ECUs.
                message.postValue(it.message)
                // on failure the ECUs are taken from local persistence
                selectedEcusPayload.postValue(getLocalEcus())
                configurationPayload.postValue(null)
            })
        addDisposableItem(disposable)
    }


    /**
     * Saves the configuration and, when the server returns a vehicle, takes it as the new payload.
     */
    @Throws(AuthenticationRequiredException::class)
    fun setEcuConfig(config: EcuConfigRequest) {
        // Cleared on both the success and the error paths.
        isSaveInProgress.postValue(true)

        val disposable = ServicesPorting.getInstance().setEcuConfig(config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val vehicle = getEntities(it)

                isSaveInProgress.postValue(false)
                if (vehicle != null) {
                    // Must run before configurationPayload is replaced, since it copies missing
                    // ecuFullId values from the old payload entries with the same ecuId.
                    fillEcuFullIdFor(vehicle)
                    // Reloads the systems so their selection marks follow the saved ECUs.
                    getSystems(vehicle.carId)
                    unSavedChangesStatus = false
                    configurationUpdateStatus.postValue(true)
                    configurationPayload.postValue(vehicle)
                } else {
                    configurationUpdateStatus.postValue(false)
                }

                val resultMessage = handleMessage(it)
                if (!StringExtension.isNullOrEmpty(resultMessage) && resultMessage != "operation_success")
                    message.postValue(handleMessage(it))
            }, {
                message.postValue(it.message)
                configurationPayload.postValue(null)
                configurationUpdateStatus.postValue(false)
                isSaveInProgress.postValue(false)
            })
        addDisposableItem(disposable)
    }


    @Throws(AuthenticationRequiredException::class)
    fun getEcuConfigBySerial(deviceSerial: String) {
        // The lookup takes a list of serials, so the one serial is wrapped in a single-item list.
        val serials = ArrayList<String>()
        serials.add(deviceSerial)

        val devices = DevicePresenter.getByCollectionSerial(serials)
        if (devices.isNullOrEmpty()) {
            // With no local device for the serial, both payloads are cleared with value, so this
            // must be called on the main thread.
            configurationPayload.value = null
            selectedEcusPayload.value = null
            return
        }
        // Only the first matching device is used.
        getEcuConfigByDeviceId(devices[0].id)
    }

    /**
     * Returns null for a missing vehicle id, all locally stored ECUs of that vehicle when nothing
     * is selected, and otherwise the translated entries, dropping null entries and those
     * EcuTranslator returns null for.
     */
    private fun toLocal(vehicleId: String?, selectedEcus: List<SelectedEcuRequest?>?): List<CarProfileSystemECU>? {
        if (vehicleId.isNullOrEmpty())
            return null
        else if (selectedEcus.isNullOrEmpty())
            return getAllEcusFromLocal(vehicleId)

        val localEcus = ArrayList<CarProfileSystemECU>()
        for (selectedEcu in selectedEcus.filterNotNull()) {
            EcuTranslator.toEcuDto(selectedEcu)?.let { localEcus.add(it) }
        }

        return localEcus
    }

    private fun getAllEcusFromLocal(carId: String): List<CarProfileSystemECU>? {
        return EcuPresenter.getEcusByCarId(carId)
    }

    /**
     * Reads the favorite car from SystemPrefs; with no car or no car id the result is null.
     */
    fun getLocalEcus(): List<CarProfileSystemECU>? {
        val localCar = SystemPrefs.getInstance().getFavoriteCar()
        val carId: String? = localCar?.id

        if (carId.isNullOrEmpty()) return null

        return EcuPresenter.getEcusByCarId(carId)
    }

    fun areThereAnyChanges(): Boolean {
        // True when flagged, or when the saved collecting ECU differs from the chosen one; for
        // example a payload id with no collector chosen gives true, while both null gives false
        // unless flagged.
        return unSavedChangesStatus || configurationPayload.value?.collectingDataEcuId != selectedDataCollectorEcu?.ecuFullId
    }

    fun getSelectedEcusList(): List<String> {
        // Entries without an ecu are dropped; with no payload or no selection the result is an
        // empty list.
        return configurationPayload.value?.selectedECUs?.mapNotNull { it.ecu?.let { ecu -> ecu.namePersian!! } }
            ?: ArrayList<String>()
    }

    /**
     * Finds the selected ECU whose ecuFullId equals the payload's collectingDataEcuId and returns
     * its position; for selected full ids p, q, r and a collecting id q the result is 1, and a
     * missing payload, list, id or match gives -1.
     */
    fun getSelectedDataCollectorEcuIndex(): Int {
        return configurationPayload.value?.selectedECUs?.let {
            val highPriorityEcuId = configurationPayload.value?.collectingDataEcuId
            highPriorityEcuId?.let {
                val selectedEcu = configurationPayload.value?.selectedECUs?.find {
                    it.ecuFullId == highPriorityEcuId
                }
                selectedEcu?.let {
                    return@let it
                }
            }
        }?.let {
            configurationPayload.value?.selectedECUs?.indexOf(it)
        } ?: SPINNER_DEFAULT_INDEX
    }

    /**
     * Adds checked parameters to their ECU's entry in the payload and removes unchecked ones, then
     * asks the screen to refresh; a null list does nothing.
     */
    fun saveSelectedParameters(parameters: List<ParameterInEcuResult>?) {
        parameters?.let {
            val selected = it.filter { it.isSelected }
            for (parameter in selected) {
                // The return leaves the whole method, so with no current ECU the refresh below is
                // skipped too; a missing ECU entry is created in the payload first.
                val ecuRequest = getSelectedEcuRequestFor(currentEcu ?: return, parameter.ecuId)
                ecuRequest?.let {
                    val isParameterSelected =
                        it.selectedECUParameters?.find { parameter.ecuParameterId == it.ecuParameterId }
                    // Adds the parameter only when its ecuParameterId is not already in the entry,
                    // so repeated saves add no duplicates.
                    if (isParameterSelected == null)
                        it.selectedECUParameters?.add(getSelectedParameterRequest(parameter))
                }
            }
            val deSelected = it.filter { !it.isSelected }
            for (parameter in deSelected) {
                // Unchecked parameters only change existing entries; no ECU entry is created here.
                configurationPayload.value?.selectedECUs?.find { it.ecuId == parameter.ecuId }?.let { ecuRequest ->
                    val selectedParameter =
                        ecuRequest.selectedECUParameters?.find { it.ecuParameterId == parameter.ecuParameterId }
                    selectedParameter?.let {
                        ecuRequest.selectedECUParameters?.remove(it)
                        // an ECU left without selected parameters may get deselected
                        if (ecuRequest.selectedECUParameters.isNullOrEmpty())
                            // Deselects only when parameterChooseLimit is at the full cap, meaning
                            // nothing was counted for the ECU when the limit was last set.
                            deselectEcuByParametersInProfile(ecuRequest.ecuId)
                    }
                }
            }

            vehicleDataConfigurationInterface?.updateData()
        }
    }

    /**
     * Systems are matched against the ecuTypeId of each selected ECU's ecu, not against an ECU id;
     * returns null when the list is empty or no payload is loaded.
     */
    private fun setSelectedSystemsFor(systemsList: List<CarSystemResult>?): List<CarSystemResult>? {
        if (!systemsList.isNullOrEmpty() && configurationPayload.value!=null) {
            configurationPayload.value?.selectedECUs?.map { it.ecu?.ecuTypeId }?.let { ids ->
                systemsList
                    .filter { ids.contains(it.id) }
                    .forEach { it.isSelected = true }
                return systemsList
            }
        }
        return null
    }

    private fun setSelectedEcusFor(ecusList: List<EcuResult>?) {
        // Matches ECUs by ecuId against the payload's selected entries and flags them in place.
        if (!ecusList.isNullOrEmpty() && configurationPayload.value?.selectedECUs != null) {
            configurationPayload.value?.selectedECUs?.map { it.ecuId }.let { ids ->
                if (ids.isNullOrEmpty()) return
                ecusList
                    .filter { ids.contains(it.id) }
                    .forEach { it.isSelected = true }
            }
        }
    }

    /**
     * Runs only when a system is current and the ECU list is loaded with an entry of this id; the
     * ECU is flagged, given a payload entry, and its system is marked and opened on screen.
     */
    private fun selectEcuByParametersInProfile(ecuId: String?) {
        ecuId?.let {
            currentSystem.value?.id?.let { systemId ->
                ecusPayload.value?.let { ecuList ->
                    ecuList.find { it.id.equals(ecuId) }?.let { targetEcu ->
                        targetEcu.isSelected = true
                        // Called for its side effect of adding a payload entry when the ECU has
                        // none; the result is not used.
                        getSelectedEcuRequestFor(targetEcu, ecuId)
                        ecusPayload.postValue(ecuList)
                        // updating systems section
                        selectSystem(ecuId = ecuId)
                        vehicleDataConfigurationInterface?.onSystemClicked(systemId)
                    }
                }
            }
        }
    }

    /**
     * Finds the system through the ECU's systemId, so it does nothing for ECUs that were not
     * stamped by setSystemIdForEcus.
     */
    private fun selectSystem(ecuId: String?) {
        if (ecuId == null) return
        systemsPayload.value?.let { systems ->
            val systemId = ecusPayload.value?.find { it.id == ecuId }?.systemId ?: return
            systems.find { it.id == systemId }?.let { system ->
                system.isSelected = true
                systemsPayload.postValue(systems)
            }
        }
    }

    private fun deselectEcuByParametersInProfile(ecuId: String?) {
        ecuId?.let {
            parameterChooseLimit?.let {
                // A limit of 13 gives a count of 0 and deselects the ECU; a limit of 10 gives 3
                // and keeps it; a null limit does nothing.
                val configuredParametersCount = PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT - it
                if (configuredParametersCount == 0)
                    deselectEcu(ecuId)
            }
        }
    }

    /**
     * Unflags the ECU in a copied list and removes its entry from the payload; the ECU objects are
     * the same ones held by the old list, so its flag changes there too.
     */
    private fun deselectEcu(ecuId: String?) {
        ecusPayload.value?.let { ecuList ->
            val localEcuList = ecuList.toMutableList()
            localEcuList.find { it.id == ecuId }?.let {
                it.isSelected = false
                // A new list instance is posted, while the removed payload entry is found by the
                // id of its ecu, not by ecuId.
                ecusPayload.postValue(localEcuList)
                // updating payload
                configurationPayload.value?.let { vehicle ->
                    vehicle.selectedECUs?.toMutableList()?.let { localCarList ->
                        localCarList.find { it.ecu?.id == ecuId }
                            ?.let { ecuRequest ->
                                // a removed ECU can no longer be the data collector
                                if (selectedDataCollectorEcu?.ecu?.id.equals(ecuRequest.ecu?.id))
                                    selectedDataCollectorEcu = null
                                localCarList.remove(ecuRequest)
                                vehicle.selectedECUs = localCarList
                                configurationPayload.postValue(vehicle)
                            }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there are no parameters, no selected ECUs or no ecuId.
     */
    private fun setSelectedParametersFor(parametersList: List<ParameterInEcuResult>?, ecuId: String?) {
        if (!parametersList.isNullOrEmpty() &&
            !configurationPayload.value?.selectedECUs.isNullOrEmpty() &&
            !ecuId.isNullOrEmpty()
        ) {
            configurationPayload.value?.selectedECUs?.find { it.ecuId == ecuId }
                ?.selectedECUParameters?.map { it.ecuParameterId }?.let { ids ->
                    if (ids.isEmpty()) return
                    parametersList
                        .filter { ids.contains(it.ecuParameterId) }
                        .forEach { it.isSelected = true }
                }
        }
    }

    /**
     * Counts the profile's parameters and the ECU's saved ones against the cap of 13.
     */
    private fun setParameterChooseLimit(parametersInProfileList: List<EcuParameterResult>?, ecuId: String?) {
        if (ecuId.isNullOrEmpty()) return

        val selectedEcuParameters = configurationPayload.value?.selectedECUs
            ?.find { it.ecuId == ecuId }?.selectedECUParameters

        // Profile 4 and saved 5 give 13 - 9 = 4; profile 10 and saved 5 pass 13, so the second
        // case gives 13 - 10 = 3; profile 14 and saved 2 fall through to the third case, giving
        // 11; with both lists null the limit is 0.
        when {
            parametersInProfileList != null && selectedEcuParameters != null
                    && (parametersInProfileList.size + selectedEcuParameters.size <= PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT)
            -> {
                parameterChooseLimit = PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT -
                        (parametersInProfileList.size + selectedEcuParameters.size)
            }
            parametersInProfileList != null
                    && (parametersInProfileList.size <= PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT)
            -> {
                parameterChooseLimit = PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT - parametersInProfileList.size
            }
            selectedEcuParameters != null
                    && (selectedEcuParameters.size <= PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT)
            -> {
                parameterChooseLimit = PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT - selectedEcuParameters.size
            }
            else -> parameterChooseLimit = 0
        }
    }

    /**
     * Null entries in the list are skipped.
     */
    private fun setSystemIdForEcus(ecuList: List<EcuResult?>?, systemId: String?) {
        if (!ecuList.isNullOrEmpty() && !systemId.isNullOrEmpty()) {
            for (ecu in ecuList) {
                ecu?.systemId = systemId
            }
        }
    }

    /**
     * Only fills entries that have no ecuFullId and match an entry of the current payload by
     * ecuId; without a loaded payload nothing changes.
     */
    private fun fillEcuFullIdFor(vehicleRequest: VehicleRequest?) {
        if (vehicleRequest != null && configurationPayload.value != null) {
            vehicleRequest.selectedECUs?.let {
                for (ecuRequest in it) {
                    if (ecuRequest.ecuFullId.isNullOrEmpty()) {
                        configurationPayload.value?.selectedECUs?.find { it.ecuId == ecuRequest.ecuId }
                            ?.let {
                                ecuRequest.ecuFullId = it.ecuFullId
                            }
                    }
                }
            }
        }
    }

    /**
     * Returns the payload entry for ecuId, or builds one from currentEcu, adds it to the payload
     * and posts it; null when the ECU, the selected list or the id is missing.
     */
    private fun getSelectedEcuRequestFor(currentEcu: EcuResult?, ecuId: String?): SelectedEcuRequest? {
        if (currentEcu != null && configurationPayload.value?.selectedECUs != null && !ecuId.isNullOrEmpty()) {
            configurationPayload.value?.selectedECUs?.find { it.ecuId == ecuId }?.let { foundEcuRequest ->
                // the ECU is already part of the configuration payload
                return foundEcuRequest
            } ?: run {
                // otherwise a new selection is added for the ECU
                val newEcuRequest = SelectedEcuRequest().apply {
                    ecu = EcuRequest().apply {
                        id = ecuId
                        carId = currentEcu.carId
                        nameEnglish = currentEcu.nameEnglish
                        namePersian = currentEcu.namePersian
                        ecuType = currentEcu.ecuType as SystemRequest?
                        ecuTypeId = currentEcu.ecuTypeId
                    }
                    selectedECUParameters = ArrayList()
                    // The new entry takes its full id and ecuId from currentEcu, while its ecu's
                    // id is the ecuId argument.
                    ecuFullId = currentEcu.fullId
                    this.ecuId = currentEcu.id
                    vehicleId = configurationPayload.value?.id
                }
                val selectedEcus = configurationPayload.value?.selectedECUs as MutableList<SelectedEcuRequest>
                selectedEcus.add(newEcuRequest)
                // The return leaves the method with null if the payload cleared in the meantime.
                val payload = configurationPayload.value ?: return null
                payload.selectedECUs = selectedEcus
                configurationPayload.postValue(payload)
                payload.selectedECUs?.let {
                    // The entry just added is the one found, so callers can add parameters to it
                    // directly.
                    return it.find { it.ecuId == ecuId }
                }
                return null
            }
        }
        return null
    }

    /**
     * Copies the ids a saved parameter needs; the entry's parent ECU is the parameter's ecuId.
     */
    private fun getSelectedParameterRequest(parameter: ParameterInEcuResult): SelectedEcuParameterRequest {
        return SelectedEcuParameterRequest().apply {
            id = parameter.id
            ecuParameterId = parameter.ecuParameterId
            selectedECUId = parameter.ecuId
        }
    }

    /**
     * Each of these three forwards to the screen and yields null when no interface is set.
     */
    fun onChooseSystemInfoClicked() = vehicleDataConfigurationInterface?.onChooseSystemInfoClicked()

    fun onChooseEcuInfoClicked() = vehicleDataConfigurationInterface?.onChooseEcuInfoClicked()

    fun onCollectEcuDataInfoClicked() = vehicleDataConfigurationInterface?.onCollectEcuDataInfoClicked()

    fun onSystemClicked(system: CarSystemResult?) {
        // Needs a system id and a loaded payload with a car id, since the ECU fetch is keyed by
        // both.
        if (system?.id.isNullOrEmpty() || configurationPayload.value?.carId.isNullOrEmpty() || configurationPayload.value == null)
            return

        currentSystem.postValue(system)
        getEcus(configurationPayload.value?.carId, system?.id)
        // The screen is told at once, while the ECU list arrives later through ecusPayload.
        vehicleDataConfigurationInterface?.onSystemClicked(system?.id!!)
    }

    fun onEcuClicked(ecu: EcuResult?) {
        if (ecu == null)
            return

        // Stored first so that saveSelectedParameters and new payload entries can use this ECU.
        currentEcu = ecu
        getParametersInProfile(ecu.id, deviceId)
    }

    fun onDeleteEcuClicked(ecu: EcuResult?) {
        if (ecu != null)
            // Unflags the ECU and removes its payload entry, clearing the data collector if it was
            // that ECU.
            deselectEcu(ecuId = ecu.id)
    }

    fun onSaveClicked() {
        // nothing to save until the configuration is loaded
        if (configurationPayload.value == null)
            return

        // With no data collector ECU, only the hint is shown and nothing is sent.
        if (selectedDataCollectorEcu == null)
            configurationHintVisibility.postValue(true)
        else {
            vehicleDataConfigurationInterface?.onSaveClicked()
            // Written into the payload before translating, so the saved request names the chosen
            // collecting ECU.
            configurationPayload.value?.collectingDataEcuId = selectedDataCollectorEcu?.ecuFullId

            configurationHintVisibility.postValue(false)
            setEcuConfig(VehicleRequestTranslator.toEcuConfigRequest(configurationPayload.value!!))
        }
    }
}
