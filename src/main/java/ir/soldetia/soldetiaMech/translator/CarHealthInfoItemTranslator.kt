/*
 * Converts health info items between the network DTO and the database model, copying the id, the
 * parent health info id and the description. CarHealthInfoTranslator calls it once per item.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto
import ir.soldetia.soldetiaMech.database.model.CarHealthInfoItem
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarHealthInfoItemTranslator {
    fun toCarHealthInfoItem(carHealthInfoItemDto: CarHealthInfoItemDto): CarHealthInfoItem {
        val carHealthInfoItem = CarHealthInfoItem()

        if (!StringExtension.isNullOrEmpty(carHealthInfoItemDto.id))
            // The id is copied only when it is not null or empty, so this toString() only ever
            // sees a present value.
            carHealthInfoItem.id = carHealthInfoItemDto.id.toString()

        // These two fields have no such guard, and Kotlin's toString() on a null reference yields
        // the text "null" rather than throwing.
        carHealthInfoItem.carHealthInfoId = carHealthInfoItemDto.carHealthInfoId.toString()
        carHealthInfoItem.description = carHealthInfoItemDto.description.toString()

        return carHealthInfoItem
    }

    fun toCarHealthInfoItemDto(carHealthInfoItem: CarHealthInfoItem): CarHealthInfoItemDto {
        val carHealthInfoItemDto = CarHealthInfoItemDto()
        // Outbound values are assigned directly, without conversion.
        carHealthInfoItemDto.id = carHealthInfoItem.id
        carHealthInfoItemDto.carHealthInfoId = carHealthInfoItem.carHealthInfoId
        carHealthInfoItemDto.description = carHealthInfoItem.description

        return carHealthInfoItemDto
    }
}
