/*
 * Pairs an id with a token; both may be null.
 */
package ir.soldetia.soldetiaMech.communication.model

data class Otp(
    var id: String?,
    var token: String?
)
