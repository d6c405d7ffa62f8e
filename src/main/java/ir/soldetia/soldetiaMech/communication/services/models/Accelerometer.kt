/*
 * Adds ten nullable readings to BaseDashboardResult; the six o/a values are Double and the four q
 * values are Float, all null until assigned.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class Accelerometer : BaseDashboardResult() {
    var oZ: Double? = null
    var oY: Double? = null
    var oX: Double? = null
    var aZ: Double? = null
    var aY: Double? = null
    var aX: Double? = null
    var qZ: Float? = null
    var qY: Float? = null
    var qX: Float? = null
    var qW: Float? = null
}
