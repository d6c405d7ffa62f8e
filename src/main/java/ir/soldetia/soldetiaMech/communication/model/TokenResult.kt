/*
 * Plain mutable wrapper around a single nullable string.
 */
package ir.soldetia.soldetiaMech.communication.model

class TokenResult {
    /**
     * Stays null until a caller assigns it.
     */
    var value: String? = null
}
