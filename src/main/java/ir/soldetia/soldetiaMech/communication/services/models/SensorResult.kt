/*
 * Holds one sensor reading: an optional sensor id and its value.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class SensorResult : BaseDashboardResult() {
    var sensorId: Short? = null
    var sensorValue: Float? = null
}
