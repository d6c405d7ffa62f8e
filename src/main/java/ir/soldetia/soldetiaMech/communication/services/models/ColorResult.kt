/*
 * Immutable id and name pair, either possibly null, compared by value.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class ColorResult(
    val id: String?,
    val name: String?
)
