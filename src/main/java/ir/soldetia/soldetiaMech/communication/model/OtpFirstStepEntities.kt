/*
 * Holds a first OTP step's nullable outcome, block state and untyped mode.
 */
package ir.soldetia.soldetiaMech.communication.model

data class OtpFirstStepEntities(
    var blockUntil: String?,
    var id: String?,
    var isBlockOtp: Boolean?,
    var mode: Any?,
    var success: Boolean?
)
