/*
 * Groups a device serial with its list of location readings.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class LocationStatusResult {
                  var serial: String? = null
                  var locations: List<LocationResult>? = null
}
