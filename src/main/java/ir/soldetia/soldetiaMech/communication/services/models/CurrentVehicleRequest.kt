/*
 * Mutable pair of nullable ids, both null until assigned.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class CurrentVehicleRequest {
    var currentVehicleId: String? = null
    var deviceId: String? = null
}
