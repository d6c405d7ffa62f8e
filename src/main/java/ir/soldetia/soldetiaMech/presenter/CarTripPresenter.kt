/*
 * Moves car trips between CarTripDto objects and the CarTrip repository, covering lookups by car,
 * collection, number or id, saving with nested readings, deletion and server sync. Each lookup
 * passes records through CarTripTranslator, and every list-returning one drops records that
 * translate to null. A successful save also records a start or end alarm event through
 * AlarmEventPresenter. As in CarTripInfoPresenter, getAllToSync gathers unsynced trips and
 * deleteAllToSync afterwards flags the listed ids as synced.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.CarTrip
import ir.soldetia.soldetiaMech.translator.CarSensorTripInfoTranslator
import ir.soldetia.soldetiaMech.translator.CarTripInfoTranslator
import ir.soldetia.soldetiaMech.translator.CarTripTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

object CarTripPresenter {
	private var carTripRepository = RepositoryFactory.getCarTripRepository()

	/**
	 * Trips whose translation yields null are skipped, so the list can be shorter than the number
	 * of stored rows.
	 */
	fun getByCarId(carId: String): MutableList<CarTripDto> {
		val carTrips2 = carTripRepository.getByCarId(carId)
		val carTrips: MutableList<CarTripDto> = ArrayList()
		for (carTrip in carTrips2) {
			val tmp = CarTripTranslator.toCarTripDto(carTrip)
			if (tmp != null)
				carTrips.add(tmp)
		}
		return carTrips
	}

	fun getByCollectionId(collectionId: List<String?>): MutableList<CarTripDto> {
		val carTrips2 = carTripRepository.getByCollectionId(collectionId)
		val carTrips: MutableList<CarTripDto> = ArrayList()
		for (carTrip in carTrips2) {
			val tmp = CarTripTranslator.toCarTripDto(carTrip)
			if (tmp != null)
				carTrips.add(tmp)
		}
		return carTrips
	}

	fun getLastByCarId(carId: String): CarTripDto? {
		val carTrip = carTripRepository.getLastByCarId(carId)
		var carTripDto: CarTripDto? = null
		if (carTrip != null)
			carTripDto = CarTripTranslator.toCarTripDto(carTrip)
		return carTripDto
	}

	fun getByCarIdAndNo(carId: String, no: Int):CarTripDto?{
		val temp = carTripRepository.getByCarIdAndNo(carId,no)
		if (temp != null)
		    return CarTripTranslator.toCarTripDto(temp)
		else
			return null
	}

	/**
	 * Asks the repository for the highest "no" among trips with this carId. With trips numbered 1,
	 * 2 and 5 it returns 5, and with no trips it returns 0.
	 */
	fun getMaxNo(carId: String): Int {
		val map = HashMap<String, String>()
		map["carId"] = carId
		val result =
				carTripRepository.getMax(CarTrip::class.java, map, null, "no")
						?: return 0
		return result.toInt()
	}

	fun delete(id: String): Boolean {
		return carTripRepository.delete(id)
	}

	fun deleteByCollectionId(collectionId: List<String>) {
		carTripRepository.deleteByCollectionId(collectionId)
	}

	/**
	 * Deletes trip by trip through getByCarId, so only trips that translate to a DTO are removed.
	 * True is returned without checking each delete's result.
	 */
	fun deleteByCarId(carId: String): Boolean {
		val carTrips = getByCarId(carId)
		for (carTrip in carTrips) {
			delete(carTrip.id.toString())
		}

		return true
	}

	/**
	 * Throws a plain Exception when carId is null or empty. The id is copied only when the DTO has
	 * a non-empty one; otherwise the new model keeps its own id.
	 */
	fun add(carTripDto: CarTripDto): String? {
		if (StringExtension.isNullOrEmpty(carTripDto.carId)) {
			throw Exception()
		}
		val carTrip = CarTrip()
		if (!StringExtension.isNullOrEmpty(carTripDto.id))
			carTrip.id = carTripDto.id.toString()
		carTrip.elapsedTime = carTripDto.elapsedTime
		carTrip.elapsedDistance = carTripDto.elapsedDistance
		carTrip.carId = carTripDto.carId
		carTrip.startDate = carTripDto.startDate
		carTrip.endDate = carTripDto.endDate
		carTrip.ecuId = carTripDto.ecuId
		carTrip.startKilometer = carTripDto.startKilometer
		carTrip.endKilometer = carTripDto.endKilometer
		carTrip.fuelConsumed = carTripDto.fuelConsumed
		carTrip.elapsedDistance = carTripDto.elapsedDistance
		carTrip.averageSpeed = carTripDto.averageSpeed
		carTrip.firmwareVersion = carTripDto.firmwareVersion.toString()
		carTrip.fuelConsumedInLitre = carTripDto.fuelConsumedInLitre
		carTrip.fuelConsumedUnit = carTripDto.fuelConsumedUnit.toString()
		carTrip.isServerSynced = carTripDto.isServerSynced
		carTrip.no = carTripDto.no


		// Nested readings and sensor readings are translated and attached, so that the single
		// insertOrUpdate below stores the trip together with them.
		for (carTripInfo in carTripDto.carTripInfo) {
			carTrip.carTripInfo.add(CarTripInfoTranslator.toCarTripInfo(carTripInfo))
		}

		for (carSensorTripInfoDto in carTripDto.carSensorTripInfo) {
			carTrip.carSensorTripInfo.add(CarSensorTripInfoTranslator.toCarSensorTripInfo(carSensorTripInfoDto))
		}

		val result = carTripRepository.insertOrUpdate(carTrip)

		// The alarm event is added only after the trip is saved. If no favorite device is set, the
		// !! below throws, and the trip stays saved but its id is not returned.
		if (result) {
			//Inserting start or end trip event
			val alarmEvent = AlarmEventDto()

			//Set AlarmId start or end
			if(carTrip.endDate == null)
				alarmEvent.alarmId = 33.toShort()
			else
				alarmEvent.alarmId = 34.toShort()
			//SerialId
			alarmEvent.serial = SystemPrefs.getInstance().favoriteDevice!!.serial
			alarmEvent.timestamp = System.currentTimeMillis()
			alarmEvent.tripId = carTrip.id

			AlarmEventPresenter.add(alarmEvent)

			return carTrip.id
		} else {
			return null
		}
	}

	/**
	 * True means the trip was found and its name and note were written; the save's own result is
	 * not passed on.
	 */
	fun setMoreInfo(id: String, name: String, note: String): Boolean {
		val carTrip = carTripRepository.getById(id, CarTrip::class.java)
		if (carTrip != null) {
			carTrip.name = name
			carTrip.note = note
			carTripRepository.insertOrUpdate(carTrip)
			return true
		}
		return false
	}

	/**
	 * Returns an empty list, not null, when the repository gives null.
	 */
	fun getAll(): MutableList<CarTripDto> {
		val carTrips = carTripRepository.getAll(CarTrip::class.java)
		if (carTrips != null) {
			val carTripDtos: MutableList<CarTripDto> = ArrayList()
			for (carTrip in carTrips) {
				val tmp = CarTripTranslator.toCarTripDto(carTrip)
				if (tmp != null)
					carTripDtos.add(tmp)
			}
			return carTripDtos
		} else {
			return ArrayList()
		}
	}

	fun deleteAll() {
		carTripRepository.deleteAll(CarTrip::class.java)
	}

	/**
	 * Unlike getAll, this returns null when the repository gives null. Trips with the literal
	 * serial below, and trips that translate to null, are left out.
	 */
	fun getAllToSync(): MutableList<CarTripDto>? {
		val allToSync = carTripRepository.getAllToSync(CarTrip::class.java)
		if (allToSync == null)
			return null
		val list: MutableList<CarTripDto> = ArrayList()

		var allTrip: MutableCollection<CarTrip> = ArrayList()

		for (trip in allToSync) {
			if (trip.serial != "MD123456TestMock")
				allTrip.add(trip)
		}

		for (carTrip in allTrip) {
			val tmp = CarTripTranslator.toCarTripDto(carTrip)
			if (tmp != null)
				list.add(tmp)
		}
		return list
	}

	/**
	 * Flags each unsynced trip whose id is in collectionId as synced and saves the batch,
	 * returning that save's result.
	 */
	fun deleteAllToSync(collectionId: List<String>): Boolean {
		val toBeSync = carTripRepository.getAllToSync(CarTrip::class.java, collectionId.toTypedArray())
		for (carTrip in toBeSync) {
			carTrip.isSynced = true
		}
		return carTripRepository.insertOrUpdate(toBeSync)
	}
}
