/*
 * Converts a recorded trip between the CarTrip entity and CarTripDto, copying its distance, fuel,
 * time and identity fields one to one. Each trip's reading lists, carTripInfo and
 * carSensorTripInfo, are converted element by element through CarTripInfoTranslator and
 * CarSensorTripInfoTranslator, keeping their order. CarTranslator calls both directions for a
 * car's trip list.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarTripDto
import ir.soldetia.soldetiaMech.database.model.CarTrip
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.isNullOrEmpty

object CarTripTranslator {

    fun toCarTrip( carTripDto: CarTripDto): CarTrip{
        val carTrip = CarTrip()
        // The id is copied only when it passes isNullOrEmpty, so an empty DTO id leaves the
        // entity's constructor value in place.
        if (!carTripDto.id.isNullOrEmpty())
            carTrip.id = "${carTripDto.id}"
        carTrip.carId= carTripDto.carId
        carTrip.elapsedDistance= carTripDto.elapsedDistance
        carTrip.endKilometer= carTripDto.endKilometer
        carTrip.fuelConsumed= carTripDto.fuelConsumed
        carTrip.startKilometer = carTripDto.startKilometer
        carTrip.elapsedTime= carTripDto.elapsedTime
        carTrip.endDate= carTripDto.endDate
        carTrip.no= carTripDto.no
        carTrip.startDate= carTripDto.startDate
        // The templates turn these two fields into text, so a null unit or firmware version is
        // stored as the text "null".
        carTrip.fuelConsumedUnit="${carTripDto.fuelConsumedUnit}"
        carTrip.firmwareVersion="${carTripDto.firmwareVersion}"
        carTrip.averageSpeed= carTripDto.averageSpeed
        carTrip.isServerSynced= carTripDto.isServerSynced
        carTrip.fuelConsumedInLitre= carTripDto.fuelConsumedInLitre
        carTrip.ecuId= carTripDto.ecuId
        carTrip.name = carTripDto.name
        carTrip.note = carTripDto.note
        // Unlike the child lists in CarTranslator, these lists are iterated with no null check.
        for( carTripInfoDto in carTripDto.carTripInfo){
            carTrip.carTripInfo.add(CarTripInfoTranslator.toCarTripInfo(carTripInfoDto))
        }
        for( carSensorTripInfoDto in carTripDto.carSensorTripInfo){
            carTrip.carSensorTripInfo.add(CarSensorTripInfoTranslator.toCarSensorTripInfo(carSensorTripInfoDto))
        }
        return carTrip
    }

    /**
     * Accepts a nullable trip and returns null for null, so callers must handle a null DTO.
     */
    fun toCarTripDto( carTrip: CarTrip?): CarTripDto? {
        if(carTrip == null)
            return null
        val carTripDto = CarTripDto()
        // toString on the id turns a null id into "null" rather than leaving it null.
        carTripDto.id= carTrip.id.toString()
        carTripDto.carId= carTrip.carId
        carTripDto.elapsedDistance= carTrip.elapsedDistance
        carTripDto.endKilometer= carTrip.endKilometer
        carTripDto.fuelConsumed= carTrip.fuelConsumed
        carTripDto.startKilometer = carTrip.startKilometer
        carTripDto.elapsedTime= carTrip.elapsedTime
        carTripDto.endDate= carTrip.endDate
        carTripDto.no= carTrip.no
        carTripDto.startDate= carTrip.startDate
        carTripDto.fuelConsumedUnit=carTrip.fuelConsumedUnit
        carTripDto.firmwareVersion=carTrip.firmwareVersion
        carTripDto.averageSpeed= carTrip.averageSpeed
        carTripDto.isServerSynced = carTrip.isServerSynced
        carTripDto.fuelConsumedInLitre = carTrip.fuelConsumedInLitre
        carTripDto.ecuId= carTrip.ecuId
        carTripDto.name= carTrip.name
        carTripDto.note= carTrip.note
        for( carTripInfo in carTrip.carTripInfo){
            carTripDto.carTripInfo.add(CarTripInfoTranslator.toCarTripInfoDto(carTripInfo))
        }
        for( carSensorTripInfo in carTrip.carSensorTripInfo){
            carTripDto.carSensorTripInfo.add(CarSensorTripInfoTranslator.toCarSensorTripInfoDto(carSensorTripInfo))
        }
        return carTripDto
    }
}
