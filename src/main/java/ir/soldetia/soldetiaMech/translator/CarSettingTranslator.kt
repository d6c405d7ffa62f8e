/*
 * Converts saved car-selection settings between the network DTO and the database model. A trip
 * flag and five selection indexes are copied unchanged in both directions.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarSettingDto
import ir.soldetia.soldetiaMech.database.model.CarSetting
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object CarSettingTranslator {
    fun toCarSetting(carSettingDto: CarSettingDto): CarSetting {
        val carSetting = CarSetting()

        if (!StringExtension.isNullOrEmpty(carSettingDto.id))
            // Only a non-null, non-empty id overrides the CarSetting default.
            carSetting.id = carSettingDto.id

        // The flag is named isNewTrip on the DTO and newTrip on the model, so renaming either one
        // means updating both methods.
        carSetting.newTrip = carSettingDto.isNewTrip
        carSetting.selectedManufacturerIndex=carSettingDto.selectedManufacturerIndex
        carSetting.selectedCarIndex=carSettingDto.selectedCarIndex
        carSetting.selectedEcuSystemIndex=carSettingDto.selectedEcuSystemIndex
        carSetting.selectedEcuIndex=carSettingDto.selectedEcuIndex
        carSetting.selectedEcuSystemInListIndex=carSettingDto.selectedEcuSystemInListIndex

        return carSetting
    }

    fun toCarSettingDto(carSetting: CarSetting): CarSettingDto {
        val carSettingDto = CarSettingDto()
        carSettingDto.id = carSetting.id
        // In the outbound direction the id is copied without the empty check that the inbound side
        // uses.
        carSettingDto.isNewTrip = carSetting.newTrip
        carSettingDto.selectedManufacturerIndex=carSetting.selectedManufacturerIndex
        carSettingDto.selectedCarIndex=carSetting.selectedCarIndex
        carSettingDto.selectedEcuSystemIndex=carSetting.selectedEcuSystemIndex
        carSettingDto.selectedEcuIndex=carSetting.selectedEcuIndex
        carSettingDto.selectedEcuSystemInListIndex=carSetting.selectedEcuSystemInListIndex

        return carSettingDto
    }
}
