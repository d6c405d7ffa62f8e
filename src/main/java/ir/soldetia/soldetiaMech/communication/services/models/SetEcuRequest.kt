/*
 * Request body that pairs a list of ECUs with a vehicle, serial and device.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU

class SetEcuRequest {
    var vehicleId: String? = null
    var serial: String? = null
    var ecus: List<CarProfileSystemECU>? = null
    var deviceId: String? = null
}
