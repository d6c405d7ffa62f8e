/*
 * Reads and writes stored car acceleration records through one repository, which is fetched when
 * the object is first used. Stored models are turned into DTOs by the translator before they reach
 * callers. Writes go through insertOrUpdate. deleteByCarId and getBest are built on the car-id
 * lookups. For syncing, getAllToSync hands out records, and deleteAllToSync passes ids to the
 * repository and flags each record it returns as synced, keeping the record.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarAccelerationInfoRepository
import ir.soldetia.soldetiaMech.translator.CarAccelerationInfoTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object AccelerationInfoPresenter {

    private val carAccelerationRepository: ICarAccelerationInfoRepository

    /**
     * Kotlin runs this block once, on the object's first access, so every method shares this
     * repository.
     */
    init {
        carAccelerationRepository = RepositoryFactory.getCarAccelerationInfoRepository()
    }

    /**
     * A null result from the repository becomes an empty list, so this method never returns null.
     * getByCarId does return null in that case.
     */
    fun getAll(): List<CarAccelerationInfoDto> {
        val carAccelerationInfoList = carAccelerationRepository.getAll(CarAccelerationInfo::class.java) ?: arrayListOf()

        val carAccelerationInfoDtoList: ArrayList<CarAccelerationInfoDto> = arrayListOf()

        for (carAccelerationInfo in carAccelerationInfoList) {
            carAccelerationInfoDtoList.add(CarAccelerationInfoTranslator.toCarAccelerationInfoDto(carAccelerationInfo))
        }

        return carAccelerationInfoDtoList
    }

    fun getByCollectionId(collectionId: List<String>): List<CarAccelerationInfoDto> {
        val carAccelerationInfoList = carAccelerationRepository.getByCollectionId(collectionId)

        val carAccelerationInfoDtoList: ArrayList<CarAccelerationInfoDto> = arrayListOf()

        for (carAccelerationInfo in carAccelerationInfoList) {
            carAccelerationInfoDtoList.add(CarAccelerationInfoTranslator.toCarAccelerationInfoDto(carAccelerationInfo))
        }

        return carAccelerationInfoDtoList
    }

    /**
     * Returns null when the repository returns null, which callers can tell apart from an empty
     * list. deleteByCarId relies on this to return false.
     */
    fun getByCarId(carId: String): List<CarAccelerationInfoDto>? {
        val carAccelerationInfoList = carAccelerationRepository.getByCarId(carId)
                ?: return null

        val carAccelerationInfoDtoList: ArrayList<CarAccelerationInfoDto> = arrayListOf()

        for (carAccelerationInfo in carAccelerationInfoList) {
            carAccelerationInfoDtoList.add(CarAccelerationInfoTranslator.toCarAccelerationInfoDto(carAccelerationInfo))
        }

        return carAccelerationInfoDtoList
    }

    /**
     * Returns stored models rather than DTOs, because getBest compares their time and id fields
     * before translating.
     */
    private fun getByCarIdAndToSpeed(carId: String, toSpeed: Short): List<CarAccelerationInfo>? {
        return carAccelerationRepository.getByCarId(carId, toSpeed)
                ?: return null
    }

    fun delete(id: String): Boolean {
        return carAccelerationRepository.delete(id, CarAccelerationInfo::class.java)
    }

    /**
     * Returns false only when the car lookup gives null. The result of each delete is not checked,
     * so true comes back even if some deletes fail.
     */
    fun deleteByCarId(carId: String): Boolean {
        val accelerationInfoList = getByCarId(carId)
                ?: return false

        for (accelerationInfo in accelerationInfoList) {
            delete(accelerationInfo.id.toString())
        }

        return true
    }

    /**
     * Copies carId, toSpeed, value and time. The DTO's id is copied only when it is non-empty.
     * Otherwise the model keeps the id that CarAccelerationInfo() gives it. That id is returned
     * when the save succeeds, and null is returned when it fails.
     */
    fun add(carAccelerationInfoDto: CarAccelerationInfoDto): String? {
        val carAccelerationInfoModel = CarAccelerationInfo()

        carAccelerationInfoModel.carId = carAccelerationInfoDto.carId
        carAccelerationInfoModel.toSpeed = carAccelerationInfoDto.toSpeed
        carAccelerationInfoModel.value = carAccelerationInfoDto.value
        carAccelerationInfoModel.time = carAccelerationInfoDto.time

        if (!StringExtension.isNullOrEmpty(carAccelerationInfoDto.id))
            carAccelerationInfoModel.id = carAccelerationInfoDto.id

        return if (carAccelerationRepository.insertOrUpdate(carAccelerationInfoModel))
            carAccelerationInfoModel.id
        else
            null

    }

    /**
     * Returns false only when no record has this id. The save result is ignored, so true means the
     * record was found and updated in memory.
     */
    fun setMoreInfo(id: String, name: String, note: String): Boolean {
        val carAccelerationInfo = carAccelerationRepository.getById(id, CarAccelerationInfo::class.java)
                ?: return false

        carAccelerationInfo.name = name
        carAccelerationInfo.note = note

        carAccelerationRepository.insertOrUpdate(carAccelerationInfo)
        return true
    }

    fun deleteByCollectionId(collectionId: List<String>) {
        carAccelerationRepository.deleteByCollectionId(collectionId)
    }

    /**
     * Asks for this car's records with toSpeed 100 and picks the one with the smallest time. For
     * example, times 7.2, 6.8 and 7.5 give the 6.8 record. An empty list makes minBy return null,
     * and then this method returns null.
     */
    fun getBest(carId: String): CarAccelerationInfoDto? {
        val accelerationInfoList = getByCarIdAndToSpeed(carId, 100)
                ?: return null

        val bestTime = accelerationInfoList.minBy { it.time }
                ?: return null

        // Finds the first record whose id equals the best record's id and returns it as a DTO.
        for (carAccelerationInfo in accelerationInfoList) {
            if (carAccelerationInfo.id == bestTime.id)
                return CarAccelerationInfoTranslator.toCarAccelerationInfoDto(carAccelerationInfo)
        }

        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    fun deleteAll() {
        carAccelerationRepository.deleteAll(CarAccelerationInfo::class.java)
    }

    /**
     * A null result from the repository is passed on as null, not as an empty list.
     */
    fun getAllToSync(): List<CarAccelerationInfoDto>? {
        val accelerationInfoList = carAccelerationRepository.getAllToSync(CarAccelerationInfo::class.java)
                ?: return null

        val dtoList = ArrayList<CarAccelerationInfoDto>()

        for (info in accelerationInfoList) {
            dtoList.add(CarAccelerationInfoTranslator.toCarAccelerationInfoDto(info))
        }

        return dtoList
    }

    /**
     * All flagged records are saved in one insertOrUpdate call, and this method returns that
     * call's result.
     */
    fun deleteAllToSync(collectionId: List<String>): Boolean {
        val accelerationInfoList = carAccelerationRepository.getAllToSync(CarAccelerationInfo::class.java, collectionId.toTypedArray())

        for (info in accelerationInfoList) {
            info.isSynced = true
        }

        return carAccelerationRepository.insertOrUpdate(accelerationInfoList)
    }
}
