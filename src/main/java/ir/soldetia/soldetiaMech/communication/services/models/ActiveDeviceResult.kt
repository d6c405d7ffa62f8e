/*
 * Immutable device summary; all four string fields default to null, so any may be left out.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class ActiveDeviceResult(
    val id: String? = null,
    val serial: String? = null,
    val name: String? = null,
    val deviceTypeId: String? = null
)
