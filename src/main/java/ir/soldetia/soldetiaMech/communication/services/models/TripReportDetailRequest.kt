/*
 * Trip report request for one serial between two time strings.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class TripReportDetailRequest {
    var serial: String = ""
    var startTime: String = ""
    var endTime: String = ""
}
