/*
 * Extends the dashboard result with GPS position, satellite count, speed, heading and GSM
 * strength.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class LocationResult : BaseDashboardResult() {
    var latitude: Float? = null
    var longitude: Float? = null
    var altitude: Float? = null
    var satelliteGpsStatus: Short? =null
    var numberOfSatellite: Short? = null
    var gpsSpeed: Short? = null
    var gpsHeading: Short? = null
    var gsmStreangth: Short? = null
    /**
     * This is the enum form of the fix status, and nothing here keeps it in step with the Short
     * field above.
     */
    var sateliteGpsStaus: SatelliteGpsStatus? = null
}
