/*
 * Holds five device link states, separating plain outcomes from failed attempts.
 */
package ir.soldetia.soldetiaMech.communication.connection.base

enum class DeviceConnectionStatus {
    Disconnected,
    DisconnectedFailed,
    Connected,
    ConnectedFailed,
    None,
}
