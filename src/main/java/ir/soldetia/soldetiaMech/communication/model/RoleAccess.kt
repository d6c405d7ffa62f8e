/*
 * Pairs an access entity with an access type, both immutable non-null strings.
 */
package ir.soldetia.soldetiaMech.communication.model

data class RoleAccess(
    val accessEntity: String,
    val accessType: String
)
