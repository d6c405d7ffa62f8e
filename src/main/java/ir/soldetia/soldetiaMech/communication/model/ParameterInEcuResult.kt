/*
 * Ties ECU, parameter and system ids to an EcuParameterResult; only isSelected is mutable,
 * starting false.
 */
package ir.soldetia.soldetiaMech.communication.model

data class ParameterInEcuResult(
    val id: String?,
    val ecuId: String?,
    val ecuParameterId: String?,
    val ecuParameter: EcuParameterResult?,
    val systemId: String?,
    var isSelected: Boolean = false
) : java.io.Serializable
