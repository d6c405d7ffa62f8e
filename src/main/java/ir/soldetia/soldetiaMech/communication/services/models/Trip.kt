/*
 * One trip's recorded data between two time strings: parameter, alarm, accelerometer, location and
 * sensor samples, plus summary details.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class Trip {
    var tripId: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var parameters: List<ParameterStatusResult>? = null
    var alarmEvents: List<AlarmEventResult>? = null
    var accelerometers: List<Accelerometer>? = null
    var locations: List<LocationResult>? = null
    var sensors: List<SensorResult>? = null
    var details: TripDetails? = null
}
