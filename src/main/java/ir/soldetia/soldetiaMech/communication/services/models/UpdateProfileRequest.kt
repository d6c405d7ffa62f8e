/*
 * Immutable profile update request; only userId is required, the other fields may be null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class UpdateProfileRequest(
    val userId: String,
    val name: String?,
    val lastName: String?,
    val sex: Short?,
    val nationalCode: String?,
    val birthDate: String?
)
