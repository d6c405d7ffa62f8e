/*
 * Converts single trip readings between the CarTripInfo entity and CarTripInfoDto, and
 * CarTripTranslator calls it item by item for a trip's carTripInfo list.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarTripInfoDto
import ir.soldetia.soldetiaMech.database.model.CarTripInfo
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.isNullOrEmpty

object CarTripInfoTranslator {
        fun toCarTripInfo( carTripInfoDto: CarTripInfoDto): CarTripInfo{
            val carTripInfo = CarTripInfo()
            // String templates turn each value into text, so a null tripId or parameterId becomes
            // the literal text "null".
            carTripInfo.tripId = "${carTripInfoDto.tripId}"
            // The id is copied only when it passes isNullOrEmpty; otherwise the entity keeps its
            // constructor value.
            if (!carTripInfoDto.id.isNullOrEmpty())
                carTripInfo.id = "${carTripInfoDto.id}"
            carTripInfo.serial= carTripInfoDto.serial
            carTripInfo.ecuId= carTripInfoDto.ecuId
            carTripInfo.timeStamp= carTripInfoDto.timeStamp
            carTripInfo.parameterId= "${carTripInfoDto.parameterId}"
            carTripInfo.value = carTripInfoDto.value
            return carTripInfo
        }

        fun toCarTripInfoDto( carTripInfo: CarTripInfo): CarTripInfoDto{
            val carTripInfoDto = CarTripInfoDto()
            carTripInfoDto.serial= carTripInfo.serial
            carTripInfoDto.ecuId= carTripInfo.ecuId
            carTripInfoDto.tripId= carTripInfo.tripId
            carTripInfoDto.id= carTripInfo.id
            // createdDate comes from logDate's toString; toCarTripInfo never sets logDate from the
            // DTO, so this reflects whatever the entity holds.
            carTripInfoDto.createdDate= carTripInfo.logDate.toString()
            carTripInfoDto.timeStamp= carTripInfo.timeStamp
            carTripInfoDto.parameterId= carTripInfo.parameterId
            carTripInfoDto.value= carTripInfo.value
            return carTripInfoDto
        }
}
