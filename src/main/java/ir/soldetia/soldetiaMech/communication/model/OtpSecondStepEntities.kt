/*
 * Groups a two-factor flag, a LogenInResponse and an OTP response string.
 */
package ir.soldetia.soldetiaMech.communication.model

data class OtpSecondStepEntities(
    var isTwoFactorAuthentication: Boolean?,
    var logenInResponse: LogenInResponse?,
    var otpResponse: String?
)
