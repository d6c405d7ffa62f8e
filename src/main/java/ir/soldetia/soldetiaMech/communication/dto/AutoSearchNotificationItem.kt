/*
 * Mutable data class for an auto-search notification; systemId is fixed, and progress starts at
 * None.
 */
package ir.soldetia.soldetiaMech.communication.dto

data class AutoSearchNotificationItem(
    val systemId: String,
    var systemName: String,
    var content: String,
    var progressValue: AutoSearchProgressValue = AutoSearchProgressValue.None
)
