/*
 * Holds a user name and a reCAPTCHA code, both nullable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class OtpFirstStep(
    var userName: String?,
    var reCaptchaCode: String?
)
