/*
 * Pairs a current vehicle id with a nullable list of vehicle entries.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class VehicleConfigResult {
    var currentVehicleId: String? = null
    var vehicles: List<VehicleRequest>? = null
}
