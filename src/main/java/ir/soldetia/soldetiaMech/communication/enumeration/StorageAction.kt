/*
 * Four storage actions, with NOTHING covering the case where no action applies.
 */
package ir.soldetia.soldetiaMech.communication.enumeration

enum class StorageAction {
    NOTHING,
    READ,
    DELETE, WRITE
}
