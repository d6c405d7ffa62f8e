package ir.soldetia.soldetiaMech.communication.services.models

class DeviceStatusResult {
    var serial: String? = null
    var antiTheftStatus: CarStatus? = null
    var alarmStatus: List<AlarmEventResult>? = null
    var sensorStatus: List<SensorResult>? = null
    var parameters: List<ParameterStatusResult>? = null
    var parameterStatus: List<GroupedParameterStatus>? = null

    /**
     * Drops alarms whose alarmName is exactly empty (null names stay) and orders by isNew
     * descending; yields an empty list if alarmStatus is null.
     */
    val deviceAlarmStatus: List<AlarmEventResult>
        get() = alarmStatus?.filter { other->other.alarmName!=""}?.sortedByDescending { it.isNew }?.toMutableList() ?: mutableListOf()
}
