/*
 * Enumerates vehicle systems, each with a two-character string id.
 */
package ir.soldetia.soldetiaMech.util

enum class Systems(val id: String) {
    ABS("02"),
    AIR_BAG("03");
}
