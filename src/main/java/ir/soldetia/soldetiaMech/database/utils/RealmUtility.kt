/*
 * Clears stored data from the default Realm in one write transaction while keeping the demo car,
 * its car setting, the demo device and its device setting. All deletions run between begin and
 * commit, so any failure cancels the transaction, leaving nothing deleted, and is rethrown as
 * SoldetiaRealmException. SyncConfig is never queried, so sync settings survive a reset. The realm
 * instance opened per call is closed on success and failure alike.
 */
package ir.soldetia.soldetiaMech.database.utils

import io.realm.Realm
import io.realm.kotlin.where
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.model.AlarmEvent
import ir.soldetia.soldetiaMech.database.model.Assignment
import ir.soldetia.soldetiaMech.database.model.BaseModel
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
import ir.soldetia.soldetiaMech.database.model.Ecu
import ir.soldetia.soldetiaMech.database.model.FileVersion
import ir.soldetia.soldetiaMech.database.model.Profile
import ir.soldetia.soldetiaMech.database.model.UserRole

object RealmUtility {

    /**
     * Remove all stored data in the Realm Database
     */
    fun reset() {
        val realm = Realm.getDefaultInstance()
        try {
            realm.beginTransaction()
            val alarmEvents = realm.where<AlarmEvent>().findAll()
            // With no rows the result is empty and deleteAllFromRealm removes nothing.
            alarmEvents?.deleteAllFromRealm()

            val assignment = realm.where<Assignment>().findAll()
            assignment?.deleteAllFromRealm()

            val baseModels = realm.where<BaseModel>().findAll()
            baseModels?.deleteAllFromRealm()

            // not() negates only the next condition, so every Car whose id differs from the demo
            // vehicle id matches; with ids demo and A, A is deleted and demo stays.
            val car = realm.where<Car>()
                .not()
                .equalTo("id", SoldeTiaApplication.demoVehicleId)
                .findAll()
            car?.deleteAllFromRealm()

            val carAccelerationInfo = realm.where<CarAccelerationInfo>().findAll()
            carAccelerationInfo?.deleteAllFromRealm()

            val carHealthInfo = realm.where<CarHealthInfo>().findAll()
            carHealthInfo?.deleteAllFromRealm()

            val carHealthInfoItem = realm.where<CarHealthInfoItem>().findAll()
            carHealthInfoItem?.deleteAllFromRealm()

            val carSensorTripInfo = realm.where<CarSensorTripInfo>().findAll()
            carSensorTripInfo?.deleteAllFromRealm()

            // CarSetting uses the car id as its key, so filtering on the demo vehicle id spares
            // the demo car's setting.
            val carSetting = realm.where<CarSetting>()
                .not()
                .equalTo("id", SoldeTiaApplication.demoVehicleId)
                .findAll()
            carSetting?.deleteAllFromRealm()

            val carTrip = realm.where<CarTrip>().findAll()
            carTrip?.deleteAllFromRealm()

            val carTripInfo = realm.where<CarTripInfo>().findAll()
            carTripInfo?.deleteAllFromRealm()

            // Keeps the demo device that the demo car's deviceId points to.
            val device = realm.where<Device>()
                .not()
                .equalTo("id", SoldeTiaApplication.demoDeviceId)
                .findAll()
            device?.deleteAllFromRealm()

            // DeviceSetting is keyed by the device id, so the demo device id protects its setting
            // row.
            val deviceSetting = realm.where<DeviceSetting>()
                .not()
                .equalTo("id", SoldeTiaApplication.demoDeviceId)
                .findAll()
            deviceSetting?.deleteAllFromRealm()

            val ecu = realm.where<Ecu>().findAll()
            ecu?.deleteAllFromRealm()

            val fileVersion = realm.where<FileVersion>().findAll()
            fileVersion?.deleteAllFromRealm()

            val profile = realm.where<Profile>().findAll()
            profile?.deleteAllFromRealm()

            val userRole = realm.where<UserRole>().findAll()
            userRole?.deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            // Rolls back every deletion made so far in this call before the error is wrapped and
            // rethrown.
            realm.cancelTransaction()
            throw SoldetiaRealmException(e.message, e)
        } finally {
            realm.close()
        }
    }
}
