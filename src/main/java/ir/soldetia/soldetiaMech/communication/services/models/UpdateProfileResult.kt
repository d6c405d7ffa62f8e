/*
 * Updated profile plus two values derived once when constructed.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.util.extension.StringExtension

data class UpdateProfileResult(
    val userId: String,
    val name: String?,
    val lastName: String?,
    val sexId: Short?,
    val nationalCode: String?,
    val birthDate: String?
) {
    var birthDateInPersian: String? = StringExtension.toDisplayDate(birthDate)
    /**
     * True only for a non-null sexId other than 1: 2 gives true, while null or 1 gives false.
     */
    var gender = sexId != null && sexId != 1.toShort()
}
