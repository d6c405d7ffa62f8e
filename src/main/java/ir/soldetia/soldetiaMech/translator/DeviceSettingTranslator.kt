/*
 * Copies a device's counter settings between DeviceSetting and DeviceSettingDto: the global
 * counter with its update date, the local counter, and carId.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto
import ir.soldetia.soldetiaMech.database.model.DeviceSetting
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.isNullOrEmpty

object DeviceSettingTranslator {

        fun toDeviceSetting( deviceSettingDto: DeviceSettingDto): DeviceSetting{
            val deviceSetting = DeviceSetting()
            // The id is copied only when it passes isNullOrEmpty, so an empty DTO id leaves the
            // entity's constructor value.
            if (!deviceSettingDto.id.isNullOrEmpty())
                deviceSetting.id = deviceSettingDto.id
            deviceSetting.carId= deviceSettingDto.carId
            deviceSetting.globalCounter= deviceSettingDto.globalCounter
            deviceSetting.globalCounterUpdateDate= deviceSettingDto.globalCounterUpdateDate
            deviceSetting.localCounter= deviceSettingDto.localCounter
            return deviceSetting
        }

        fun toDeviceSettingDto( deviceSetting: DeviceSetting): DeviceSettingDto{
            val deviceSettingDto = DeviceSettingDto()
            // The reverse direction copies the id unconditionally, so the entity's id reaches the
            // DTO even when it is empty.
            deviceSettingDto.id= deviceSetting.id
            deviceSettingDto.carId= deviceSetting.carId
            deviceSettingDto.globalCounter= deviceSetting.globalCounter
            deviceSettingDto.globalCounterUpdateDate= deviceSetting.globalCounterUpdateDate
            deviceSettingDto.localCounter= deviceSetting.localCounter
            return deviceSettingDto
        }
}
