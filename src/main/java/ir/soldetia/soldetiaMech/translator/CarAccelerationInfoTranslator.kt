/*
 * Converts acceleration records between the network DTO and the database model. Both directions
 * copy the same fields, except that the outbound one also fills date from the model's logDate,
 * which the inbound one never sets.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarAccelerationInfoTranslator {
    fun toCarAccelerationInfo(carAccelerationInfoDto: CarAccelerationInfoDto): CarAccelerationInfo {
        val carAccelerationInfo = CarAccelerationInfo()

        // Skipping a null or empty id keeps the default id that the CarAccelerationInfo
        // constructor assigns.
        if (!StringExtension.isNullOrEmpty(carAccelerationInfoDto.id))
            carAccelerationInfo.id = carAccelerationInfoDto.id

        carAccelerationInfo.value = carAccelerationInfoDto.value
        carAccelerationInfo.toSpeed = carAccelerationInfoDto.toSpeed
        carAccelerationInfo.carId = carAccelerationInfoDto.carId
        carAccelerationInfo.name = carAccelerationInfoDto.name
        carAccelerationInfo.note = carAccelerationInfoDto.note
        carAccelerationInfo.time = carAccelerationInfoDto.time

        return carAccelerationInfo
    }

    fun toCarAccelerationInfoDto(carAccelerationInfo: CarAccelerationInfo): CarAccelerationInfoDto {
        val carAccelerationInfoDto = CarAccelerationInfoDto()
        carAccelerationInfoDto.id = carAccelerationInfo.id
        carAccelerationInfoDto.value = carAccelerationInfo.value
        carAccelerationInfoDto.toSpeed = carAccelerationInfo.toSpeed
        carAccelerationInfoDto.carId = carAccelerationInfo.carId
        // No inbound step reads date back. A model built by toCarAccelerationInfo therefore keeps
        // its own logDate rather than the DTO's date.
        carAccelerationInfoDto.date = carAccelerationInfo.logDate
        carAccelerationInfoDto.name = carAccelerationInfo.name
        carAccelerationInfoDto.note = carAccelerationInfo.note
        carAccelerationInfoDto.time = carAccelerationInfo.time

        return carAccelerationInfoDto
    }
}
