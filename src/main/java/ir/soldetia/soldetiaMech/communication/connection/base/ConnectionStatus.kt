/*
 * Holds four connection-enable states, with None as a neutral value.
 */
package ir.soldetia.soldetiaMech.communication.connection.base

enum class ConnectionStatus {
    AlreadyEnabled,
    FailedToEnable,
    ReadyToEnable,
    None
}
