/*
 * Converts device records between the transport DTO, the database Device model and several service
 * response models. Each method builds a new target object and copies fields one by one, and no
 * state is shared between calls. The conversions from DeviceResult carry only id and name, so
 * serial and device type keep the target's defaults.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceResult
import ir.soldetia.soldetiaMech.communication.services.models.DeviceAccess
import ir.soldetia.soldetiaMech.database.model.Device
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object DeviceTranslator {

    fun toDevice(deviceDto: DeviceDto): Device {

        val device: Device = Device()

        // The id is copied only when StringExtension.isNullOrEmpty returns false; otherwise the
        // new Device keeps the id its constructor gives it.
        if (!StringExtension.isNullOrEmpty(deviceDto.id)) {
            device.id = deviceDto.id
        }
        device.serial = deviceDto.serial
        device.name = deviceDto.name
        // The DTO's type id is stored on Device in its string form.
        device.deviceTypeId = deviceDto.deviceTypeId.toString()

        return device
    }

    fun toDevice(deviceResult: DeviceResult): Device {

        val device: Device = Device()

        if (!StringExtension.isNullOrEmpty(deviceResult.id)) {
            device.id = deviceResult.id
        }
        device.name = deviceResult.name

        return device
    }

    /**
     * The id is copied unconditionally here, unlike toDevice, so whatever id the Device holds
     * passes straight into the DTO.
     */
    fun toDeviceDto(device: Device): DeviceDto {

        val deviceDto: DeviceDto = DeviceDto()

        deviceDto.id = device.id
        deviceDto.name = device.name
        deviceDto.serial = device.serial
        deviceDto.deviceTypeId = device.deviceTypeId

        return deviceDto
    }

    fun toDeviceDto(deviceResult: DeviceResult): DeviceDto {

        val deviceDto: DeviceDto = DeviceDto()

        // This uses the same id rule as toDevice: the DTO id is set only when
        // StringExtension.isNullOrEmpty returns false for the result's id.
        if (!StringExtension.isNullOrEmpty(deviceResult.id)) {
            deviceDto.id = deviceResult.id
        }
        deviceDto.name = deviceResult.name

        return deviceDto
    }

    fun toDeviceDto(deviceAccess: DeviceAccess): DeviceDto {

        val deviceDto: DeviceDto = DeviceDto()

        deviceDto.id = deviceAccess.id
        deviceDto.name = deviceAccess.name
        deviceDto.serial = deviceAccess.serial
        deviceDto.deviceTypeId = deviceAccess.deviceTypeId

        return deviceDto
    }

    fun toDeviceDto(activeDevice: ActiveDeviceResult): DeviceDto {

        val deviceDto: DeviceDto = DeviceDto()

        deviceDto.id = activeDevice.id
        deviceDto.name = activeDevice.name
        deviceDto.serial = activeDevice.serial
        deviceDto.deviceTypeId = activeDevice.deviceTypeId

        return deviceDto
    }
}
