/*
 * Holds a user name, password and captcha code, all nullable and mutable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class PasswordLoginModel(
    var password: String?,
    var reCaptchaCode: String?,
    var userName: String?
)
