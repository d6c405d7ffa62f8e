/*
 * Moves trip parameter readings between CarTripInfoDto objects and the CarTripInfo repository. It
 * builds readings from a map of parameter values, saves single readings and loads them by trip. It
 * also serves the sync cycle: getAllToSync supplies unsynced readings as DTOs, then
 * deleteAllToSync flags the readings with the given ids as synced and saves them back.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarTripInfoDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarTripInfo
import ir.soldetia.soldetiaMech.translator.CarTripInfoTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import java.util.UUID

object CarTripInfoPresenter {
	/**
	 * Taken from RepositoryFactory once, when the object is first used, and shared by every method
	 * here.
	 */
	private var carTripInfoRepository = RepositoryFactory.getCarTripInfoRepository()

	fun deleteByCarIdAndNo(carId: String, no: Int): Boolean {
		return carTripInfoRepository.deleteByCarIdAndNo(carId, no)
	}

	fun deleteByTripId(tripId: String): Boolean {
		return carTripInfoRepository.deleteByTripId(tripId)
	}

	/**
	 * Throws a plain Exception when tripId is null or empty. Otherwise it returns the saved
	 * record's id, or null when the save reports failure. A null parameterId is stored as the text
	 * "null" through toString.
	 */
	fun add(carTripInfoDto: CarTripInfoDto): String? {
		if (StringExtension.isNullOrEmpty(carTripInfoDto.tripId)) {
			throw Exception()
		}
		val carTripInfo = CarTripInfo()
		carTripInfo.serial = carTripInfoDto.serial
		carTripInfo.tripId = carTripInfoDto.tripId.toString()
		carTripInfo.timeStamp = carTripInfoDto.timeStamp
		carTripInfo.parameterId = carTripInfoDto.parameterId.toString()
		carTripInfo.value = carTripInfoDto.value

		val result = carTripInfoRepository.insertOrUpdate(carTripInfo)
		return if (result)
			carTripInfo.id
		else
			null
	}

	/**
	 * Builds one DTO per reading with a new random UUID, the favorite device's serial and the
	 * current time in milliseconds.
	 */
	private fun toCarTripInfo(
			parameter: MutableMap.MutableEntry<String, Double>,
			tripId: String
	): CarTripInfoDto {
		val returnCarTripInfo = CarTripInfoDto()
		returnCarTripInfo.id = UUID.randomUUID().toString()
		returnCarTripInfo.tripId = tripId
		returnCarTripInfo.serial = SystemPrefs.getInstance().favoriteDevice.serial
		returnCarTripInfo.parameterId = parameter.key
		returnCarTripInfo.timeStamp = System.currentTimeMillis()
		returnCarTripInfo.value = parameter.value.toDouble()
		return returnCarTripInfo
	}

	/**
	 * Each entry becomes one DTO carrying the same tripId, so {"rpm"=2000.0, "speed"=60.0} gives
	 * two DTOs and an empty map gives an empty list. The time is read per entry, so timestamps
	 * within one call can differ.
	 */
	fun toCarTripInfo(
			parameters: MutableMap<String, Double>,
			tripId: String
	): ArrayList<CarTripInfoDto> {
		val returnCarTripInfo: ArrayList<CarTripInfoDto> = ArrayList()
		for (parameter in parameters.entries) {
			returnCarTripInfo.add(toCarTripInfo(parameter, tripId))
		}
		return returnCarTripInfo
	}

	fun getByTripId(tripId: String): MutableList<CarTripInfoDto> {
		val carTripInfos = carTripInfoRepository.getByTripId(tripId)
		val carTripInfoDtos: MutableList<CarTripInfoDto> = ArrayList()
		for (carTripInfo in carTripInfos) {
			carTripInfoDtos.add(CarTripInfoTranslator.toCarTripInfoDto(carTripInfo))
		}
		return carTripInfoDtos
	}

	/**
	 * Returns null when the repository gives null, and leaves out records whose serial equals the
	 * literal below.
	 */
	fun getAllToSync(): List<CarTripInfoDto?>? {
		val allToSync = carTripInfoRepository.getAllToSync(CarTripInfo::class.java)
		if (allToSync == null)
			return null
		val list: ArrayList<CarTripInfoDto> = ArrayList()

		var allInfos: MutableCollection<CarTripInfo> = ArrayList()

		for (info in allToSync) {
			if (info.serial != "MD123456TestMock")
				allInfos.add(info)
		}

		for (info in allInfos) {
			list.add(CarTripInfoTranslator.toCarTripInfoDto(info))
		}
		return list
	}

	/**
	 * Records are not removed here. Each unsynced record whose id is in collectionId is flagged as
	 * synced and saved back, and the result of that batch save is returned.
	 */
	fun deleteAllToSync(collectionId: List<String>): Boolean {
		val toBeSync = carTripInfoRepository.getAllToSync(CarTripInfo::class.java, collectionId.toTypedArray())
		for (carTripInfo in toBeSync) {
			carTripInfo.isSynced = true
		}
		return carTripInfoRepository.insertOrUpdate(toBeSync)
	}
}
