/*
 * Lists three disconnect outcomes, with None as a neutral value.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth.activation

enum class DisconnectResult {
    Success,
    Failure,
    None,
}
