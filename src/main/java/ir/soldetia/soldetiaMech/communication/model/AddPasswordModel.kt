/*
 * Mutable holder of a new password, reCaptcha code and user name, all nullable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class AddPasswordModel(
    var newPassword: String?,
    var reCaptchaCode: String?,
    var userName: String?
)
