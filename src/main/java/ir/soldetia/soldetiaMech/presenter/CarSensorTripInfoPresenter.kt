/*
 * Records GPS points of a trip together with the serial of the device that produced them, and
 * reads them back by trip id. toCarSensorTripInfo builds a point for the current moment and
 * favorite device, and add stores it. allToSync lists the points still waiting for upload, leaving
 * out the mock device's ones. deleteAllToSync then marks the uploaded points as synced. All
 * storage goes through one repository taken from RepositoryFactory.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarSensorTripInfo
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSensorTripInfoRepository
import ir.soldetia.soldetiaMech.translator.CarSensorTripInfoTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

import java.util.UUID

object CarSensorTripInfoPresenter {

    private var carSensorTripInfoRepository: ICarSensorTripInfoRepository =
        RepositoryFactory.getCarSensorTripInfoRepository()

    /**
     * Throws a bare Exception when tripId is null or empty. Only trip, time, position and serial
     * are copied from the dto, not its id. The returned id is the new entity's own id on success,
     * or null if the insert failed.
     */
    @Throws(Throwable::class)
    fun add(carSensorTripInfoDto: CarSensorTripInfoDto): String? {

        if (StringExtension.isNullOrEmpty(carSensorTripInfoDto.tripId))
            throw Exception()

        val car = CarSensorTripInfo()

        car.apply {
            tripId = carSensorTripInfoDto.tripId.toString()
            timeStamp = carSensorTripInfoDto.timeStamp
            latitude = carSensorTripInfoDto.latitude
            longitude = carSensorTripInfoDto.longitude
            serial = carSensorTripInfoDto.serial
        }

        val result = carSensorTripInfoRepository.insertOrUpdate(car)

        return if (result) car.id else null
    }

    /**
     * Each call gets a fresh random UUID and the current time in milliseconds. The serial is read
     * from the favorite device in SystemPrefs at call time.
     */
    fun toCarSensorTripInfo(
        latitude: Double,
        longitude: Double,
        tripId: String
    ): CarSensorTripInfoDto {

        val carSensorTripInfoDto = CarSensorTripInfoDto()

        carSensorTripInfoDto.apply {
            id = UUID.randomUUID().toString()
            this.tripId = tripId
            this.latitude = latitude
            timeStamp = System.currentTimeMillis()
            this.longitude = longitude
            serial = SystemPrefs.getInstance().favoriteDevice.serial
        }

        return carSensorTripInfoDto
    }

    fun getByTripId(tripId: String): List<CarSensorTripInfoDto> {

        val entities = carSensorTripInfoRepository.getByTripId(tripId)
        val list = ArrayList<CarSensorTripInfoDto>()

        for (entity in entities)
            list.add(CarSensorTripInfoTranslator.toCarSensorTripInfoDto(entity))

        return list
    }

    /**
     * Returns null when the repository gives null. Otherwise it filters out records whose serial
     * equals the mock serial before translating, so the result can be shorter than the pending
     * set.
     */
    val allToSync: List<CarSensorTripInfoDto>?
        get() {
            val result =
                carSensorTripInfoRepository.getAllToSync(CarSensorTripInfo::class.java)

            if (result != null) {

                val sensors = ArrayList<CarSensorTripInfoDto>()

                val res = result as Collection<CarSensorTripInfo>
                val listResult = ArrayList<CarSensorTripInfo>()

                // Records of the mock test device are not synced
                for (md in res) {
                    if (md.serial  != "MD123456TestMock") {
                        listResult.add(md)
                    }
                }

                for (car in listResult) {
                    sensors.add(CarSensorTripInfoTranslator.toCarSensorTripInfoDto(car))
                }

                return sensors
            }

            return null
        }

    /**
     * Deletes nothing. It sets isSynced true on the pending records with the given ids and saves
     * them back.
     */
    @Throws(SoldetiaRealmException::class)
    fun deleteAllToSync(collectionId: List<String>): Boolean {

        val entities = carSensorTripInfoRepository.getAllToSync(
            CarSensorTripInfo::class.java,
            collectionId.toTypedArray()
        )

        for (car in entities)
            car.isSynced = true

        return carSensorTripInfoRepository.insertOrUpdate(entities)
    }
}
