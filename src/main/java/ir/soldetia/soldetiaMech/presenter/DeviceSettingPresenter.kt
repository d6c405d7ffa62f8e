/*
 * Reads and writes per-device settings through the setting repository, with the device id as the
 * lookup key. Stored DeviceSetting records are translated to DeviceSettingDto on the way out and
 * back on the way in. A device's linked car is found by reading its setting and passing the car id
 * to CarPresenter.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.DeviceSetting
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceSettingRepository
import ir.soldetia.soldetiaMech.translator.DeviceSettingTranslator

object DeviceSettingPresenter {

    private var deviceSettingRepository: IDeviceSettingRepository = RepositoryFactory.getDeviceSettingRepository()

    fun addOrEdit(entity: DeviceSettingDto): Boolean {
        return deviceSettingRepository.insertOrUpdate(DeviceSettingTranslator.toDeviceSetting(entity))
    }

    /**
     * Null when the device has no setting or its setting has no car id; otherwise whatever
     * CarPresenter.getById gives, which may itself be null.
     */
    fun getCarByDeviceId(deviceId: String): CarDto? {
        val deviceSetting = getByDeviceId(deviceId)
        return if (deviceSetting != null) {
            if (deviceSetting.carId == null)
                null
            else
                CarPresenter.getById(deviceSetting.carId!!)
        } else
            null
    }

    fun getByDeviceId(deviceId: String): DeviceSettingDto? {
        // The setting is fetched by the device id, so each device maps to at most one setting.
        val deviceSetting = deviceSettingRepository.getById(deviceId, DeviceSetting::class.java)
        return deviceSetting?.let { DeviceSettingTranslator.toDeviceSettingDto(it) }
    }
}
