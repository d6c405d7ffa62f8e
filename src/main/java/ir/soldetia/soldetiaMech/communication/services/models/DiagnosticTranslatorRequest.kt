/*
 * Builds a diagnostic translation request whose fields are filled at construction from the current
 * language, the stored favorite device serial, the build properties and an optional location;
 * callers then add entries to codes and may set ecuFullId.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import android.location.Location
import android.os.Build
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class DiagnosticTranslatorRequest(location: Location?) {
    var language: String = LocaleUtil.CurrentLanguage
    var deviceSerial: String? = SystemPrefs.getInstance().favoriteDevice.getSerial()
    /**
     * Joins manufacturer, brand, model and bootloader with dashes, then adds the OS release in
     * parentheses.
     */
    var deviceInfo: String = Build.MANUFACTURER + " - " + Build.BRAND + " - " + Build.MODEL + " - " + Build.BOOTLOADER + " ("+ Build.VERSION.RELEASE + ")"
    var codes: MutableList<DiagnosticData> = mutableListOf<DiagnosticData>()
    /**
     * Latitude and longitude stay 0.0 when no location is passed.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var ecuFullId: String?= null

    init {
        if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
        }
    }
}
