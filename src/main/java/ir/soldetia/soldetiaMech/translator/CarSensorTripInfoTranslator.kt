/*
 * Converts trip sensor points between the network DTO and the database model, copying serial,
 * position, timestamp and trip id with the same fields in both directions.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto
import ir.soldetia.soldetiaMech.database.model.CarSensorTripInfo
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarSensorTripInfoTranslator {
    fun toCarSensorTripInfo(carSensorTripInfoDto: CarSensorTripInfoDto): CarSensorTripInfo {
        val carSensorTripInfo = CarSensorTripInfo()

        // A null or empty id is skipped, so the model keeps its default id.
        if (!StringExtension.isNullOrEmpty(carSensorTripInfoDto.id))
            carSensorTripInfo.id = carSensorTripInfoDto.id.toString()

        carSensorTripInfo.serial = carSensorTripInfoDto.serial
        carSensorTripInfo.longitude = carSensorTripInfoDto.longitude
        carSensorTripInfo.latitude = carSensorTripInfoDto.latitude
        carSensorTripInfo.timeStamp = carSensorTripInfoDto.timeStamp
        // tripId passes through toString() in both directions. On a null reference that gives the
        // text "null" rather than null.
        carSensorTripInfo.tripId = carSensorTripInfoDto.tripId.toString()

        return carSensorTripInfo
    }

    fun toCarSensorTripInfoDto(carSensorTripInfo: CarSensorTripInfo): CarSensorTripInfoDto {
        val carSensorTripInfoDto = CarSensorTripInfoDto()

        carSensorTripInfoDto.serial = carSensorTripInfo.serial
        carSensorTripInfoDto.longitude = carSensorTripInfo.longitude
        carSensorTripInfoDto.latitude = carSensorTripInfo.latitude
        carSensorTripInfoDto.timeStamp = carSensorTripInfo.timeStamp
        carSensorTripInfoDto.tripId = carSensorTripInfo.tripId.toString()
        // Here the id is set last and without an empty check, unlike in the inbound direction. The
        // order of these assignments does not change the result.
        carSensorTripInfoDto.id = carSensorTripInfo.id

        return carSensorTripInfoDto
    }
}
