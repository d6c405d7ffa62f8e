/*
 * Keeps, for each car, a stored copy of the selection indices and new-trip flag that otherwise
 * live in SystemPrefs. save copies SystemPrefs into a car's record, and reset copies the record
 * back. This lets switching cars restore each car's last selection. Neither step creates a record:
 * both act only when one already exists for the car id.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarSettingDto
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarSetting
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSettingRepository
import ir.soldetia.soldetiaMech.translator.CarSettingTranslator
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

object CarSettingPresenter {

    private var carSettingRepository: ICarSettingRepository =
        RepositoryFactory.getCarSettingRepository()

    @Throws(SoldetiaRealmException::class)
    fun addOrEdit(entity: CarSettingDto): Boolean {
        return carSettingRepository.insertOrUpdate(CarSettingTranslator.toCarSetting(entity))
    }

    /**
     * A null carId or a car with no setting record leaves everything unchanged. Otherwise the
     * record is overwritten with the six current SystemPrefs values and stored again.
     */
    fun save(carId: String?) {

        if (carId == null) return

        val entity = getByCarId(carId)

        if (entity != null) {
            entity.apply {
                selectedManufacturerIndex = SystemPrefs.getInstance().selectedManufacturerIndex
                selectedCarIndex = SystemPrefs.getInstance().selectedCarIndex
                selectedEcuSystemIndex = SystemPrefs.getInstance().selectedEcuSystemIndex
                selectedEcuIndex = SystemPrefs.getInstance().selectedEcuIndex
                selectedEcuSystemInListIndex = SystemPrefs.getInstance().carEcuSystemInListIndex
                isNewTrip = SystemPrefs.getInstance().newTrip
            }

            carSettingRepository.insertOrUpdate(CarSettingTranslator.toCarSetting(entity))
        }
    }

    /**
     * The mirror of save. Here the stored values replace the SystemPrefs selection, and nothing
     * changes when the record is missing.
     */
    fun reset(carId: String?) {

        if (carId == null) return

        val entity = getByCarId(carId)

        if (entity != null) {
            SystemPrefs.getInstance().apply {
                selectedManufacturerIndex = entity.selectedManufacturerIndex
                selectedCarIndex = entity.selectedCarIndex
                selectedEcuSystemIndex = entity.selectedEcuSystemIndex
                selectedEcuIndex = entity.selectedEcuIndex
                carEcuSystemInListIndex = entity.selectedEcuSystemInListIndex
                newTrip = entity.isNewTrip
            }
        }
    }

    fun remove(carId: String?): Boolean {
        return if (carId == null) false else carSettingRepository.deleteByCarId(carId)
    }

    /**
     * The lookup passes the car id as the setting record's id, so a record is found only if it was
     * stored under that id.
     */
    fun getByCarId(carId: String): CarSettingDto? {

        val entity = carSettingRepository.getById(carId, CarSetting::class.java)

        return if (entity != null) CarSettingTranslator.toCarSettingDto(entity) else null

    }
}
