/*
 * Immutable pair of a nullable serial and a non-null password; the capitalised property names
 * stand as written.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class ActiveDeviceRequest(
    val Serial: String?,
    val Password: String
)
