/*
 * Groups the trips returned for one device serial; both fields nullable.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class TripResult {
    var serial: String? = null
    var trips: List<Trip>? = null
}
