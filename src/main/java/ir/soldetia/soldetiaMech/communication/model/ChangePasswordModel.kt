/*
 * Holds the current password, the new password and its confirmation as nullable mutable strings.
 */
package ir.soldetia.soldetiaMech.communication.model

data class ChangePasswordModel(
    var confirmNewPassword: String?,
    var newPassword: String?,
    var password: String?
)
