/*
 * Carries an Otp, captcha code and user name, all nullable and mutable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class OtpSecondStep(
    var otp: Otp?,
    var reCaptchaCode: String?,
    var userName: String?
)
