/*
 * Captures the favorite device serial and the selected car id into an ECU activation request when
 * it is built.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class EcuActivationCodeRequest {
    var deviceSerial: String? = null
        private set
    var carCode: String? = null
        private set

    /**
     * Both fields stay null unless a favorite device, a favorite car and a selected car all exist;
     * the favorite car is only checked, never read.
     */
    init {
        if (SystemPrefs.getInstance().favoriteDevice != null) {
            if (SystemPrefs.getInstance().favoriteCar != null) {
                if (CarManager.getInstance().selectedCar != null) {
                    deviceSerial = SystemPrefs.getInstance().favoriteDevice.serial
                    carCode = CarManager.getInstance().selectedCar.fullID
                }
            }
        }
    }

    /**
     * Leaves an empty string rather than null.
     */
    fun resetCarCode() {
        carCode = ""
    }
}
