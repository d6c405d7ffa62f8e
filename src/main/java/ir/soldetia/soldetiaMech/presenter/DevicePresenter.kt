/*
 * Wraps the device repository for the rest of the app, turning stored Device records into
 * DeviceDto objects through DeviceTranslator and back. Reads hand back DTOs, an empty list or
 * null, never raw records. Writes stamp a log date and a sync flag before passing records to the
 * repository. The current serial is read from the favorite device kept in SystemPrefs, not from
 * the repository.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Device
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceRepository
import ir.soldetia.soldetiaMech.translator.DeviceTranslator
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import java.util.Calendar

object DevicePresenter {
    /**
     * Created once when the object is first touched; every member shares this one repository.
     */
    private var deviceRepository: IDeviceRepository = RepositoryFactory.getDeviceRepository()

    val currentSerialDevice: String
        get() {
            val deviceDto = SystemPrefs.getInstance().favoriteDevice
            // Gives an empty string when there is no favorite device or it has no serial, so
            // callers can compare serials without null checks.
            return deviceDto?.serial ?: ""
        }

    val all: List<DeviceDto>
        get() {
            // A null from the repository becomes an empty list, so this property never returns
            // null.
            val deviceDtoCollection = deviceRepository.getAll(Device::class.java)
                    ?: ArrayList()
            val deviceDtos = ArrayList<DeviceDto>()
            for (device in deviceDtoCollection) {
                deviceDtos.add(DeviceTranslator.toDeviceDto(device))
            }
            return deviceDtos
        }

    fun getById(id: String): DeviceDto? {
        val device = deviceRepository.getById(id, Device::class.java)
        return if (device != null) DeviceTranslator.toDeviceDto(device) else null
    }

    fun getBySerial(serial: String): DeviceDto? {
        // Reuses the collection lookup with a one-element list; if several records come back, the
        // first the repository returned wins, and null or empty yields null.
        val deviceDtos = getByCollectionSerial(listOf(serial))
        return if (deviceDtos == null || deviceDtos.isEmpty()) {
            null
        } else deviceDtos.first()

    }

    fun getByCollectionSerial(collectionSerial: List<String>): List<DeviceDto>? {
        return deviceRepository
                .getByCollectionSerial(collectionSerial.toTypedArray())
                ?.map { device -> DeviceTranslator.toDeviceDto(device) }
    }

    fun addOrEdit(deviceDto: DeviceDto): String? {
        val device = DeviceTranslator.toDevice(deviceDto)
        device.logDate = Calendar.getInstance().time
        // Single edits are marked not synced, while the list overload below marks its records
        // synced.
        device.isSynced = false
        // Returns the device id on success and null when the repository reports failure.
        return if (deviceRepository.insertOrUpdate(device)) device.id else null
    }

    fun addOrEdit(devicesDto: List<DeviceDto>?): Boolean {
        // A null or empty list counts as success and the repository is never called.
        if (devicesDto == null || devicesDto.isEmpty())
            return true

        val devices = devicesDto
                .map { deviceDto -> DeviceTranslator.toDevice(deviceDto) }
        devices.forEach { device ->
            device.isSynced = true
            // Each device reads the clock separately, so log dates within one batch may differ
            // slightly.
            device.logDate = Calendar.getInstance().time
        }

        return deviceRepository.insertOrUpdate(devices)
    }

    fun delete(deviceId: String): Boolean {
        return deviceRepository.delete(deviceId, Device::class.java)
    }

    fun deleteAll(): Boolean {
        return deviceRepository.deleteAll(Device::class.java, arrayOf(SoldeTiaApplication.demoDeviceId))
    }
}
