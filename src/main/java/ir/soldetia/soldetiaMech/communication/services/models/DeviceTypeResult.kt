/*
 * Holds a device type's id and name; both are nullable and default to null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class DeviceTypeResult(
    val id:String? = null,
    val name: String? = null
)
