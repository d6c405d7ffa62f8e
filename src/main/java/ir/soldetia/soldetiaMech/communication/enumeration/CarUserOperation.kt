/*
 * Three operation kinds, edit, add and delete, with no data attached.
 */
package ir.soldetia.soldetiaMech.communication.enumeration

enum class CarUserOperation {
    EDIT,
    ADD,
    DELETE
}
