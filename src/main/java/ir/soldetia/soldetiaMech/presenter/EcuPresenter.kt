/*
 * Keeps the ECUs chosen for a car in local storage and can report the choice to the server.
 * addOrEditEcu replaces a car's whole ECU set: it removes the old rows, translates each
 * CarProfileSystemECU to EcuDto and then to Ecu, saves them, and only then may call saveOnServer.
 * saveOnServer builds a VehicleRequest from the favorite device and sends it in the background.
 * getEcusByCarId goes the other way, sorted by system code. The remaining helpers pick parameter
 * codes by car type and check whether any ECU is known.
 */
package ir.soldetia.soldetiaMech.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.EcuDto
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Ecu
import ir.soldetia.soldetiaMech.database.repository.contracts.IEcuRepository
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.translator.EcuDtoTranslator
import ir.soldetia.soldetiaMech.translator.EcuTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

object EcuPresenter {

    private var ecuRepository: IEcuRepository = RepositoryFactory.getEcuRepository()

    /**
     * A null list deletes every ECU of the car and returns the delete result; any other list
     * replaces the stored set instead of merging with it.
     */
    fun addOrEditEcu(carId: String, ecus: List<CarProfileSystemECU>?, shouldBeSaveOnServer: Boolean): Boolean {

        if (ecus == null)
            return remove(carId)

        val ecuRepositoryByCarId = ecuRepository.getByCarId(carId)
        // Old rows are removed first; if removal fails, nothing is saved and false is returned.
        if (ecuRepositoryByCarId != null) {
            if (!remove(carId)) // existing ecus could not be removed
                return false
        }

        val ecuDtos: MutableList<EcuDto> = ArrayList()
        ecus.mapTo(ecuDtos) { ecu -> EcuDtoTranslator.toEcuDto(ecu) }

        // Every DTO is stamped with the car id so the saved Ecu rows belong to this car.
        ecuDtos.map {
            it.carId = carId
        }

        val entity = ecuDtos.mapTo(ArrayList<Ecu>()) { dto -> EcuTranslator.toEcu(dto) }

        val saved = ecuRepository.saveAll(entity)

        // The server is told only after a successful local save, and the server outcome never
        // changes the returned value.
        if (saved && shouldBeSaveOnServer) {
            saveOnServer(entity, carId)
        }

        return saved
    }

    private fun saveOnServer(ecus: List<Ecu>?, carId: String) {
        val deviceDto = SystemPrefs.getInstance().favoriteDevice

        // Nothing is sent when the list is null, the car id is empty, there is no favorite device,
        // or the favorite is the demo device.
        if (ecus != null
                && !StringExtension.isNullOrEmpty(carId) && deviceDto != null
                && deviceDto.id != SoldeTiaApplication.demoDeviceId) {

            val selectedEcus = ArrayList<SelectedEcuRequest>()
            for (ecu in ecus) {
                val carSelectedEcu = SelectedEcuRequest()
                carSelectedEcu.vehicleId = carId
                carSelectedEcu.ecuFullId = ecu.ecuFullId
                selectedEcus.add(carSelectedEcu)
            }

            val vehicle = VehicleRequest()
            vehicle.deviceId = deviceDto.id
            vehicle.deviceSerial = deviceDto.serial
            vehicle.id = carId
            vehicle.selectedECUs = selectedEcus

            // The request runs on the IO scheduler and is observed on the main thread, so this
            // method returns before the server answers; the empty error handler drops any failure.
            ServicesPorting.getInstance().resetEcuSelection(vehicle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ porting: ApiResultPorting<List<VehicleRequest>>? ->
                        if (porting != null && porting.result && porting.message != null && !porting.message.isEmpty() && !porting.message.contains(1)) {
                        }
                    }) { } // ignore and continue when API error

        }
    }

    fun remove(carId: String): Boolean {
        return ecuRepository.deleteByCarId(carId)
    }

    fun getEcusByCarId(carId: String): List<CarProfileSystemECU> {
        val ecus = ecuRepository.getByCarId(carId)
        val dtos = ArrayList<EcuDto>()
        if (ecus.size > 1)
            // Sorts in place by system code, so the returned list is ordered by system.
            ecus.sortBy { it.systemInfo.code }

        ecus.mapTo(dtos) { ecu -> EcuTranslator.toEcuDto(ecu) }
        return dtos.map { dto -> EcuDtoTranslator.toCarProfileSystemECU(dto) }
    }

    fun getEcuBySystemIndexAndCarId(carId: String, systemIndex: Int): CarProfileSystemECU {
        // first throws NoSuchElementException when no ECU of the car has this system index.
        return getEcusByCarId(carId).first { carProfileSystemECU -> carProfileSystemECU.systemInfo.key as Int? == systemIndex }
    }

    fun getParametersBasedOnType(car: CarDto?): Array<String> {
        // A new array is built on each call, so replacing its entries never affects a later call.
        val list = arrayOf("PA1024", "PA1002", "PA1000")
        if (car != null) {
            val fullID = CarManager.getInstance().getSelectedCar(car.manufacturer, car.car)!!.fullID
            // The first two characters of the selected car's fullID choose the set; for a fullID
            // starting with "03" the result becomes PA3013, PA3005, PA3202, and a null car keeps
            // the defaults.
            val type = fullID.substring(0, 2)
            if (type == "03") {
                list[0] = "PA3013"
                list[1] = "PA3005"
                list[2] = "PA3202"
            }
        }
        return list
    }

    fun validateEcus(ecus: List<CarProfileSystemECU>?, unknown: String): Boolean {
        // True only for a non-empty list with at least one entry whose ecuInfo is present and
        // whose value differs from unknown; a list where every value equals unknown gives false.
        return !(ecus == null || ecus.isEmpty())
                && ecus.any { carProfileSystemECU -> carProfileSystemECU.ecuInfo != null && carProfileSystemECU.ecuInfo?.value != unknown }
    }
}
