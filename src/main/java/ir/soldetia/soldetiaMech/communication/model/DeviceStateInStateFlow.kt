/*
 * Holds one record tying a device state to a state flow through string ids; every field is a
 * nullable var, and related objects are typed Any?.
 */
package ir.soldetia.soldetiaMech.communication.model

data class DeviceStateInStateFlow(
    var availability: Any?,
    var availabilityId: String?,
    var deviceState: Any?,
    var deviceStateId: String?,
    var id: String?,
    var isStartPoint: Any?,
    var roleAccessDeviceStateInStateFlows: Any?,
    var stateFlow: Any?,
    var stateFlowId: String?,
    var transitions: Any?
)
