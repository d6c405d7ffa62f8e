/*
 * Pairs a user's device access and role access lists; either may be null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class UserAccessResponse(
    var deviceAccess: List<DeviceAccess>?,
    var roleAccess: List<AccessDto>?
)
