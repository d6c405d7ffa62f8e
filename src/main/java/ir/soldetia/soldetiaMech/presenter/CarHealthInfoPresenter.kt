/*
 * Stores and fetches car health records, converting between CarHealthInfoDto objects and
 * CarHealthInfo repository models. Reads go through CarHealthInfoTranslator, while add and
 * addRange copy the fields by hand; add also attaches translated items that point back at the
 * parent id. Sync support lists the records still to sync and later marks a given set of them as
 * synced.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarHealthInfo
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarHealthInfoRepository
import ir.soldetia.soldetiaMech.translator.CarHealthInfoItemTranslator
import ir.soldetia.soldetiaMech.translator.CarHealthInfoTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarHealthInfoPresenter {
    private var carHealthInfoRepository: ICarHealthInfoRepository = RepositoryFactory.getCarHealthInfoRepository()
    /**
     * Records that fail to translate are dropped by mapNotNull.
     */
    fun getByCarId(carId: String): List<CarHealthInfoDto> {
        val carHealths = carHealthInfoRepository.getByCarId(carId)
        return carHealths.mapNotNull { CarHealthInfoTranslator.toCarHealthInfoDto(it) }
    }

    fun getLastByCarId(carId: String): CarHealthInfoDto? {
        val carHealth = carHealthInfoRepository.getLastByCarId(carId)
        return if (carHealth != null) CarHealthInfoTranslator.toCarHealthInfoDto(carHealth) else null
    }

    /**
     * Uses the same dropping rule as getByCarId, and a null result from the repository becomes an
     * empty list.
     */
    fun getAllLastByCarId(carId: String): List<CarHealthInfoDto> {
        val healthInfos = carHealthInfoRepository.getAllLastByCarId(carId)
        if (healthInfos != null) {
            val carHealthInfoDto = ArrayList<CarHealthInfoDto>()
            for (carHealthInfo: CarHealthInfo in healthInfos) {
                val carHealthInfo = CarHealthInfoTranslator.toCarHealthInfoDto(carHealthInfo)
                if (carHealthInfo != null) {
                    carHealthInfoDto.add(carHealthInfo)
                }
            }
            return carHealthInfoDto
        }
        return ArrayList()
    }

    fun add(carHealthInfoDto: CarHealthInfoDto): String? {
        // A missing carId is rejected with a bare Exception before anything is built.
        if (StringExtension.isNullOrEmpty(carHealthInfoDto.carId)) {
            throw Exception()
        }

        val carHealthInfo = CarHealthInfo()

        // Without a dto id the model keeps the id CarHealthInfo assigns itself; either way the id
        // is set before the item loop below reads it.
        if (!StringExtension.isNullOrEmpty(carHealthInfoDto.id)) {
            carHealthInfo.id = carHealthInfoDto.id.toString()
        }
        carHealthInfo.ecuId=carHealthInfoDto.ecuId
        carHealthInfo.carEcuId = carHealthInfoDto.carEcuId
        carHealthInfo.carId = carHealthInfoDto.carId
        carHealthInfo.totalErrors = carHealthInfoDto.totalErrors
        carHealthInfo.timestamp = carHealthInfoDto.timestamp
        carHealthInfo.serial = carHealthInfoDto.serial

        if (carHealthInfoDto.carHealthInfoItems.size > 0) {
            for (item: CarHealthInfoItemDto in carHealthInfoDto.carHealthInfoItems) {
                // Each item is stamped with the parent id before translation, so the stored items
                // refer to this record.
                item.carHealthInfoId = carHealthInfo.id
                carHealthInfo.carHealthInfoItems.add(CarHealthInfoItemTranslator.toCarHealthInfoItem(item))
            }
        }

        val success = carHealthInfoRepository.insertOrUpdate(carHealthInfo)
        // Returns the id used for the record, or null if the repository write failed.
        return if (success) carHealthInfo.id else null
    }

    fun addRange(carHealthsInfoDto: List<CarHealthInfoDto>, carId: String): Boolean {
        // Only the emptiness of carId is checked. Each record takes its carId from its own dto,
        // and items are not copied.
        if (StringExtension.isNullOrEmpty(carId)) {
            throw Exception()
        }
        // Built as a list of RealmObject, which CarHealthInfo must extend for the add below to
        // compile.
        val carHealthInfos =
            java.util.ArrayList<io.realm.RealmObject>()
        for (dto in carHealthsInfoDto) {
            val carHealthInfo = CarHealthInfo()
            if (!StringExtension.isNullOrEmpty(dto.id)) {
                carHealthInfo.id = dto.id.toString()
            }
            carHealthInfo.carId=dto.carId
            carHealthInfo.ecuId=dto.ecuId
            carHealthInfo.carEcuId = dto.carEcuId
            carHealthInfo.totalErrors = dto.totalErrors
            carHealthInfo.timestamp = dto.timestamp
            carHealthInfo.serial = dto.serial
            carHealthInfos.add(carHealthInfo)
        }

        // The cast is unchecked but holds at run time, because generics are erased and every
        // element added above is a CarHealthInfo.
        @Suppress("UNCHECKED_CAST")
        return carHealthInfoRepository.saveAll(carHealthInfos as kotlin.collections.List<CarHealthInfo>)

    }

    fun delete(id: String): Boolean {
        return carHealthInfoRepository.delete(id)
    }

    fun deleteByCarId(carId: String): Boolean {
        // Deletes one record at a time by id and returns true whatever each delete reports; an
        // empty list also returns true.
        val carHealths = getByCarId(carId)
        for (carHealth: CarHealthInfoDto in carHealths) {
            delete(carHealth.id.toString())
        }
        return true
    }

    fun getAllToSync(): List<CarHealthInfoDto>? {
        val allCarHealthInfo = carHealthInfoRepository.getAllToSync(CarHealthInfo::class.java)
        return if (allCarHealthInfo != null) {
            val dtos = java.util.ArrayList<CarHealthInfoDto>()
            for (carHealthInfo: CarHealthInfo in allCarHealthInfo) {
                // Unlike the other readers, a record that fails to translate aborts the whole call
                // with a NullPointerException instead of being skipped.
                CarHealthInfoTranslator.toCarHealthInfoDto(carHealthInfo)?.let { dtos.add(it) }
                    ?: throw NullPointerException()
            }
            dtos
        } else null
    }

    /**
     * Despite its name, this removes nothing: the records getAllToSync returns for the ids in
     * collectionId get isSynced set to true and are written back in one insertOrUpdate call.
     */
    @Throws(SoldetiaRealmException::class)
    fun deleteAllToSync(collectionId: List<String>): Boolean {
        val allCarHealthInfo = carHealthInfoRepository.getAllToSync(
            CarHealthInfo::class.java,
            collectionId.toTypedArray()
        )
        for (carHealthInfo: CarHealthInfo in allCarHealthInfo) {
            carHealthInfo.isSynced = true
        }

        return carHealthInfoRepository.insertOrUpdate(allCarHealthInfo)
    }
}
