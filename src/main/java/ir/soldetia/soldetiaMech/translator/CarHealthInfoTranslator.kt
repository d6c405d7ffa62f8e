/*
 * Converts a car health record and its items between the network DTO and the database model,
 * delegating each item to CarHealthInfoItemTranslator. Only the outbound direction accepts null,
 * and only it fills date, taken from logDate.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto
import ir.soldetia.soldetiaMech.database.model.CarHealthInfo
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarHealthInfoTranslator {
    fun toCarHealthInfo(carHealthInfoDto: CarHealthInfoDto): CarHealthInfo {
        val carHealthInfo = CarHealthInfo()

        if (!StringExtension.isNullOrEmpty(carHealthInfoDto.id))
            carHealthInfo.id = carHealthInfoDto.id.toString()

        carHealthInfo.serial = carHealthInfoDto.serial
        // toString() turns a null reference into the text "null". The other scalar fields are
        // copied as they are.
        carHealthInfo.carId = carHealthInfoDto.carId.toString()
        carHealthInfo.ecuId = carHealthInfoDto.ecuId.toString()
        carHealthInfo.totalErrors = carHealthInfoDto.totalErrors
        carHealthInfo.timestamp = carHealthInfoDto.timestamp
        carHealthInfo.carEcuId = carHealthInfoDto.carEcuId

        // Items are appended in DTO order to the list the new model already holds. An empty DTO
        // list adds nothing.
        for (carHealthInfoItemDto in carHealthInfoDto.carHealthInfoItems)
            carHealthInfo.carHealthInfoItems.add(CarHealthInfoItemTranslator.toCarHealthInfoItem(carHealthInfoItemDto))

        return carHealthInfo
    }

    fun toCarHealthInfoDto(carHealthInfo: CarHealthInfo?): CarHealthInfoDto? {
        // A null input returns null, so callers receive a nullable DTO.
        if (carHealthInfo == null) return null

        val carHealthInfoDto = CarHealthInfoDto()

        carHealthInfoDto.id = carHealthInfo.id
        carHealthInfoDto.serial = carHealthInfo.serial
        carHealthInfoDto.carId = carHealthInfo.carId
        carHealthInfoDto.ecuId = carHealthInfo.ecuId
        carHealthInfoDto.totalErrors = carHealthInfo.totalErrors
        carHealthInfoDto.timestamp = carHealthInfo.timestamp
        carHealthInfoDto.date = carHealthInfo.logDate
        carHealthInfoDto.carEcuId = carHealthInfo.carEcuId

        for (carHealthInfoItem in carHealthInfo.carHealthInfoItems)
            carHealthInfoDto.carHealthInfoItems.add(CarHealthInfoItemTranslator.toCarHealthInfoItemDto(carHealthInfoItem))

        return carHealthInfoDto
    }
}
