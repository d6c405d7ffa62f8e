/*
 * Immutable record of two ids, a name and a description; every field defaults to null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class AntitheftResult(
    val id: String? = null,
    val externalId: String? = null,
    val name: String? = null,
    val description: String? = null
)
