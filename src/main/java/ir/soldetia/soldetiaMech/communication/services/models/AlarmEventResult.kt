/*
 * Adds alarm fields to BaseDashboardResult; only isNew is non-null, defaulting to false, and every
 * other field starts null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class AlarmEventResult : BaseDashboardResult() {
    var alarmId: Short? = null
    var isNew: Boolean = false
    var setClear: Short? = null
    var threshold: Float? = null
    var maxValue: Float? = null
    var latitude: Float? = null
    var longitude: Float? = null
    var alarmName: String? = null
}
