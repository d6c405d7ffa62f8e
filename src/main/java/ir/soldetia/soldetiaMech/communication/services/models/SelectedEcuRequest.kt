/*
 * Describes an ECU chosen for a vehicle, with its ECU data and the list of selected parameters.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class SelectedEcuRequest {
    var id: String? = null
    var vehicleId: String? = null
    var ecuId: String? = null
    var ecuFullId: String? = null
    var ecu: EcuRequest? = null
    var selectedECUParameters : ArrayList<SelectedEcuParameterRequest>? = null

}
