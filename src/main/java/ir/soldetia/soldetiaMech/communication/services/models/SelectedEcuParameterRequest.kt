/*
 * Links a selected ECU record to one chosen ECU parameter by id.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class SelectedEcuParameterRequest {
    var id: String? = null
    var selectedECUId: String? = null
    var ecuParameterId: String? = null
}
