/*
 * Validates a selected device serial against the demo rules and forwards per-device car setting
 * saves and resets. Only the serial equal to the demo_device_serial resource is checked, against
 * the favorite car stored in SystemPrefs; every other serial passes. Save and reset look up the
 * device setting to get its carId before calling CarSettingPresenter.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.model.CarModel
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

object AppPresenter {
    /**
     * Null lets the demo run; without a favorite car it returns the set-default-car text, and for
     * any selected car whose fullID is not "0101" it returns str_demo_only_206.
     */
    private fun isDemoAvailability(context: Context): String? {
        val deviceSetting: CarDto = SystemPrefs.getInstance().getFavoriteCar()
            ?: return context.getString(R.string.str_please_set_default_car_systems)

        val car: CarModel =
            CarManager.getInstance().getSelectedCar(deviceSetting.manufacturer, deviceSetting.car)
        return if (car.fullID == "0101") null else context.getString(R.string.str_demo_only_206)
    }

    fun isValidSelectedSerial(context: Context, serial: String): String? {
        if (context.getString(R.string.demo_device_serial) == serial) {
            val availability = isDemoAvailability(context)
            if (!StringExtension.isNullOrEmpty(availability))
                return availability
        }
        return null
    }

    /**
     * Only ever switches demo mode on; a non-demo serial leaves the stored flag untouched.
     */
    fun setDeviceStateOnApp(context: Context, serial: String) {
        if (context.getString(R.string.demo_device_serial) == serial)
            SystemPrefs.getInstance().setDemoVersion(true)
    }

    /**
     * A null id, or an id with no stored device setting, is ignored without notice.
     */
    fun saveCarSettings(deviceId: String?) {
        if (deviceId == null) {
            return
        }

        val deviceSetting = DeviceSettingPresenter.getByDeviceId(deviceId)
        if (deviceSetting != null)
            CarSettingPresenter.save(deviceSetting.carId)
    }

    fun resetCarSettings(deviceId: String?) {
        if (deviceId == null) {
            return
        }

        val deviceSetting = DeviceSettingPresenter.getByDeviceId(deviceId)
        if (deviceSetting != null)
            CarSettingPresenter.reset(deviceSetting.carId)
    }
}
