/*
 * Wraps one nullable string; as a plain class, equality is by identity.
 */
package ir.soldetia.soldetiaMech.communication.model

class FirebaseTokenDto(
    var value: String?
)
