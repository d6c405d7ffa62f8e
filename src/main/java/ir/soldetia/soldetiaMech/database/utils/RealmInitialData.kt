/*
 * Seeds the Realm database with a demo device, a demo car bound to that device, their setting rows
 * and default sync configurations. As a Realm.Transaction it only receives an open realm from
 * whoever runs it and writes inside that caller's transaction. The demo ids come from
 * SoldeTiaApplication, and every write uses insertOrUpdate, so running the seed again overwrites
 * the demo rows instead of duplicating them. RealmUtility.reset spares exactly these demo rows.
 */
package ir.soldetia.soldetiaMech.database.utils

import io.realm.Realm
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.dto.DeviceType
import ir.soldetia.soldetiaMech.database.model.AlarmEvent
import ir.soldetia.soldetiaMech.database.model.Car
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo
import ir.soldetia.soldetiaMech.database.model.CarHealthInfo
import ir.soldetia.soldetiaMech.database.model.CarHealthInfoItem
import ir.soldetia.soldetiaMech.database.model.CarSensorTripInfo
import ir.soldetia.soldetiaMech.database.model.CarSetting
import ir.soldetia.soldetiaMech.database.model.CarTrip
import ir.soldetia.soldetiaMech.database.model.CarTripInfo
import ir.soldetia.soldetiaMech.database.model.Device
import ir.soldetia.soldetiaMech.database.model.DeviceSetting
import ir.soldetia.soldetiaMech.database.model.Profile
import ir.soldetia.soldetiaMech.database.model.SyncConfig
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Initialize offline database
 */
class RealmInitialData : Realm.Transaction {
    /**
     * All three steps write into the same realm within one transaction, so they take effect
     * together.
     */
    override fun execute(realm: Realm) {
        /* Demo device */
        addDemoDevice(realm)

        /* Demo vehicle */
        addDemoVehicle(realm)

        /* Synchronisation configurations */
        addSyncConfigs(realm)
    }

    private fun addDemoVehicle(realm: Realm) {
        val demoVehicle = Car()
        demoVehicle.id = SoldeTiaApplication.demoVehicleId
        demoVehicle.name = "206"
        demoVehicle.car = 0
        demoVehicle.deviceId = SoldeTiaApplication.demoDeviceId
        demoVehicle.engineVolumeIndex = 1400
        demoVehicle.manufacturer = 0
        demoVehicle.modelYear = 1390
        demoVehicle.logDate = Date()
        realm.insertOrUpdate(demoVehicle)

        /* setting of demo vehicle */
        val carSetting = CarSetting()
        // The setting shares the car's primary key, making it a one-to-one companion row of the
        // demo car.
        carSetting.id = demoVehicle.id
        carSetting.logDate = Date()
        carSetting.newTrip = true
        carSetting.selectedCarIndex = 0
        carSetting.selectedManufacturerIndex = 0
        realm.insertOrUpdate(carSetting)

        /* device setting for demo vehicle */
        val deviceSetting = DeviceSetting()
        deviceSetting.carId = demoVehicle.id
        // The !! holds because deviceId was just set from demoDeviceId; a null demo id would throw
        // here and abort the whole seed.
        deviceSetting.id = demoVehicle.deviceId!!
        deviceSetting.logDate = Date()
        realm.insertOrUpdate(deviceSetting)

    }

    private fun addSyncConfigs(realm: Realm) {
        val syncConfigs = ArrayList<SyncConfig>()

        // Each listed entity class name gets receive and send intervals of 15 * 60 = 900 and a
        // records-per-send count of 0.
        syncConfigs.add(SyncConfig(AlarmEvent::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(Car::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarAccelerationInfo::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarHealthInfo::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarHealthInfoItem::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarSensorTripInfo::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarTrip::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(CarTripInfo::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(Device::class.java.name, 15 * 60, 15 * 60, 0))
        syncConfigs.add(SyncConfig(Profile::class.java.name, 15 * 60, 15 * 60, 0))

        // Every SyncConfig carries a fresh random UUID key, so no existing row matches and a rerun
        // adds a second set of configs.
        realm.insertOrUpdate(syncConfigs)
    }

    private fun addDemoDevice(realm: Realm) {
        val demoDevice = Device()
        demoDevice.logDate = Calendar.getInstance().time
        demoDevice.id = SoldeTiaApplication.demoDeviceId
        demoDevice.name = "Demo"
        demoDevice.serial = "MD123456TestMock"
        // Tags the demo unit with the Diag device type id.
        demoDevice.deviceTypeId = DeviceType.Diag.id

        realm.insertOrUpdate(demoDevice)
    }
}
