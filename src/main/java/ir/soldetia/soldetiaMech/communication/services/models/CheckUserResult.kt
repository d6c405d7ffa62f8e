/*
 * Immutable pair of non-null flags; as a data class, it compares by value.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class CheckUserResult constructor(
    val exist: Boolean,
    val isPasswordDefined: Boolean
)
