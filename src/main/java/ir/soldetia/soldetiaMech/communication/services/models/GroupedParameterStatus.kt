/*
 * Groups parameter status results under the ECU id they belong to.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class GroupedParameterStatus {
    var ecuId: String? = null
    var parameters: MutableList<ParameterStatusResult>? = null
}
