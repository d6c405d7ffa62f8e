/*
 * Four named status values, with UNKNOWN declared first so its ordinal is zero.
 */
package ir.soldetia.soldetiaMech.communication.services.models

enum class ApiStatusResult {
    UNKNOWN,
    SUCCESS,
    FAILURE,
    UNAUTHORIZED
}
