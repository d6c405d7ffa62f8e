/*
 * Groups four monitoring readings with a trip number, a time string and a position for one sample.
 */
package ir.soldetia.soldetiaMech.communication.dto

class MonitoringPackageDto {
    var parameters = Array(4) { MonitoringDataDto() }
    var tripNo = 0
    var time = ""
    var latitude = 0.0
    var longitude = 0.0

    /**
     * This is a member function, not a constructor, so it runs on an existing instance. It
     * overwrites parameters, tripNo and time and leaves latitude and longitude unchanged.
     */
    fun MonitoringPackageDto(parameters: Array<MonitoringDataDto>, tripNo: Int, time: String) {
        this.parameters = parameters
        this.tripNo = tripNo
        this.time = time
    }

    /**
     * Does the same as the overload above but also sets latitude and longitude.
     */
    fun MonitoringPackageDto(
        parameters: Array<MonitoringDataDto>,
        latitude: Double,
        longitude: Double,
        tripNo: Int,
        time: String
    ) {
        this.parameters = parameters
        this.tripNo = tripNo
        this.time = time
        this.latitude = latitude
        this.longitude = longitude
    }
}
