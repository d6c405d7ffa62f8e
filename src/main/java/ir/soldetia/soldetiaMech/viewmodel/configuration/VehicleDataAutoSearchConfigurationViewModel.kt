/*
 * Builds and sends the ECU selection for a vehicle, and prepares and compares the ECU lists a
 * screen shows. setEcus turns setEcuRequest into an EcuConfigRequest, pulling each ECU's
 * parameters and any extra stored ECUs from the current configurationPayload. It then sends the
 * request on an IO thread and handles the reply on the main thread. makeEcuList adds placeholder
 * entries for systems of the selected car that have no selected ECU and stores the result through
 * EcuPresenter. compareToLocal tells whether a new ECU list matches the local one by count and by
 * ecuFullId.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.services.models.EcuConfigRequest
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuParameterRequest
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest
import ir.soldetia.soldetiaMech.communication.services.models.SetEcuRequest
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.translator.EcuTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class VehicleDataAutoSearchConfigurationViewModel : VehicleDataConfigurationViewModel() {
    /**
     * Must hold the device id, serial, vehicle id and ECUs before setEcus runs, which only reads
     * it.
     */
    var setEcuRequest: SetEcuRequest = SetEcuRequest()

    @Throws(AuthenticationRequiredException::class)
    fun setEcus() {
        // The demo device never reaches the service; its save ends as a successful one does.
        if (setEcuRequest.deviceId == SoldeTiaApplication.demoDeviceId) {
            message.postValue(messageFrom(0))
            return
        }
        val requestConfig = EcuConfigRequest()
        requestConfig.deviceId = setEcuRequest.deviceId
        requestConfig.deviceSerial = setEcuRequest.serial
        requestConfig.id = setEcuRequest.vehicleId
        // An entry is built for each requested ECU even when its ecuFullId is null; such entries
        // are dropped only after appendEcus has compared systems.
        val selectedEcus = java.util.ArrayList<SelectedEcuRequest>()
        setEcuRequest.ecus?.forEach {
            val selectedEcu = SelectedEcuRequest()
            selectedEcu.vehicleId = setEcuRequest.vehicleId
            selectedEcu.ecuFullId = it.ecuFullId
            selectedEcu.selectedECUParameters = getParametersByEcuFullId(it.ecuFullId)
            selectedEcus.add(selectedEcu)
        }
        // With no ECUs in the request the payload is cleared and nothing is sent.
        if (selectedEcus.any()) {
            appendEcus(selectedEcus)
        } else {
            configurationPayload.postValue(null)
            return
        }
        // Only entries with a non-empty ecuFullId go out, including the ones appendEcus added.
        requestConfig.selectedECUs = selectedEcus.filter { ecu -> !ecu.ecuFullId.isNullOrEmpty() }

        val disposable = ServicesPorting.getInstance().setEcus(requestConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { porting ->
                            if (!StringExtension.isNullOrEmpty(handleMessage(porting))) {
                                message.postValue(handleMessage(porting))
                            }
                        },
                        { throwable -> handleError(throwable as Exception) }
                )
        // The subscription is handed to the base class through addDisposableItem.
        addDisposableItem(disposable)
    }

    /**
     * Returns selectedEcus unchanged for the demo device or when the selected car has no systems,
     * and null when either input is null.
     */
    fun makeEcuList(car: CarDto?, selectedEcus: List<CarProfileSystemECU?>?, unknownValue: String): List<CarProfileSystemECU?>? {
        //region sanity check
        if (car?.deviceId == SoldeTiaApplication.demoDeviceId) {
            return selectedEcus
        }
        if (null == selectedEcus || null == car) {
            return null
        }
        // Systems come from CarManager's selected car, while placeholder names and ids are read
        // from car.carModelInfo.systems at the same index, so both lists must line up by index.
        val systems = CarManager.getInstance().selectedCar?.systems
        if (systems == null || systems.isEmpty()) {
            return selectedEcus
        }
        //endregion

        val ecuList = ArrayList<CarProfileSystemECU?>()

        // The null-safe check also drops null entries, so every element kept here is non-null.
        ecuList.addAll(selectedEcus.filter { ecu -> ecu?.ecuFullId != null })

        // Systems without any selected ECU get a placeholder entry with an unknown ECU
        systems.forEachIndexed { index, system ->
            var ecu: EcuModel? = null

            for (item in system.ecus) {
                // A system counts as covered when any of its ECUs has a fullID found among the
                // selected ecuFullIds.
                if (!selectedEcus.map { selectedEcu -> selectedEcu?.ecuFullId }.contains(item.fullID)) {
                    continue
                }

                ecu = item
                break
            }

            // Example: with three systems and a selected ECU only in system 1, the list gets
            // placeholders for systems 0 and 2.
            if (null == ecu) {
                val carEcu = CarProfileSystemECU()

                carEcu.setSystemInfo(
                        index,
                        car.carModelInfo.systems[index].name
                )
                carEcu.systemFullId = car.carModelInfo.systems[index].fullID
                carEcu.carSelectedID = car.car
                carEcu.setMnfrSelectedID(car.manufacturer)
                // Key -1 marks the unknown ECU, which compareToLocal skips by its key >= 0
                // filters.
                carEcu.setEcuInfo(-1, unknownValue)
                ecuList.add(carEcu)
            }
        }

        // The non-null assertion holds because both filtered entries and placeholders are
        // non-null.
        EcuPresenter.addOrEditEcu(car.id, ecuList.map { it!! }, false)
        return ecuList
    }

    /**
     * Falls back to an empty list when there is no payload, no ECU list or no ECU with that id.
     */
    private fun getParametersByEcuFullId(ecuFullId: String?): ArrayList<SelectedEcuParameterRequest> {
        configurationPayload.value?.selectedECUs?.let {
            return it.firstOrNull { ecu -> ecu.ecuFullId == ecuFullId }?.selectedECUParameters
                    ?: arrayListOf()
        }
        return arrayListOf()
    }

    // Adds the stored ECUs of systems missing from the given list, with their ids cleared
    private fun appendEcus(ecus: ArrayList<SelectedEcuRequest>) {
        configurationPayload.value?.selectedECUs?.let {

            val localEcus = it.map { ecu -> EcuTranslator.toEcuDto(ecu) }
            val manufacturerId = CarManager.getInstance().selectedManufacturer.id
            val carId = CarManager.getInstance().selectedCar.id
            val configurationEcus = ecus.map { ecu -> EcuTranslator.toEcuDto(ecu, manufacturerId, carId) }

            // Keeps stored ECUs whose systemFullId is not among the outgoing ones; for example,
            // stored systems A and B with outgoing A leaves B's ECUs.
            val ecusToAdd = localEcus.filter { localEcu -> !configurationEcus.map { it?.systemFullId }.contains(localEcu?.systemFullId) }

            if (ecusToAdd.isEmpty()) {
                return
            }

            // These are the payload's own objects, matched by ecuFullId, so clearing their ids
            // below changes the payload itself.
            val ecuIncompleteButConnected =
                    configurationPayload.value!!.selectedECUs!!
                            .filter {
                                ecusToAdd.map { ecu -> ecu?.ecuFullId }
                                        .contains(it.ecuFullId)
                            }
            ecuIncompleteButConnected.forEach {
                it.ecuId = null
                it.id = null
            }

            ecus.addAll(ecuIncompleteButConnected)
        }
    }

    fun compareToLocal(ecus: List<CarProfileSystemECU?>?): Boolean {
        val localEcus = this.getLocalEcus()?.filter { ecu -> ecu.ecuInfo.key >= 0 }
        val newEcus = ecus?.filter { ecu -> ecu?.ecuInfo != null && ecu.ecuInfo.key >= 0 }
        // When either list is null or empty after filtering, the lists count as matching.
        if (!localEcus.isNullOrEmpty() && !newEcus.isNullOrEmpty()) {
            if (!checkForCount(localEcus, newEcus)) {
                return false
            }
            if (!checkForEquality(localEcus, newEcus)) {
                return false
            }
        }
        return true
    }

    private fun checkForEquality(localEcus: List<CarProfileSystemECU?>, newEcus: List<CarProfileSystemECU?>):Boolean {
        // Each id of the longer list must appear in the shorter; after checkForCount the sizes are
        // equal, so localEcus is the one walked.
        val list1 = if (localEcus.size >= newEcus.size) localEcus else newEcus
        val list2 = if (localEcus.size >= newEcus.size) newEcus else localEcus
        list1.forEach {
            if (list2.firstOrNull { ecuToCompare -> ecuToCompare?.ecuFullId == it?.ecuFullId } == null) {
                return false
            }
        }
        return true
    }

    private fun checkForCount(localEcus: List<CarProfileSystemECU>, newEcus: List<CarProfileSystemECU?>):Boolean {
        // Counts only non-negative keys on both sides; for example, three local and three new
        // known ECUs pass, while three against two fail.
        localEcus.filter { ecu -> ecu.ecuInfo.key >= 0 }.size.let {
           return it == newEcus.filter { ecu -> ecu?.ecuInfo != null && ecu.ecuInfo.key >= 0 }.size
        }
    }
}
