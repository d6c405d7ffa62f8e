/*
 * Mutable command request in which every field is nullable except communicationType.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.communication.enumeration.CommandCommunicationType

class CommandRequest {
    var id: String? = null
    var deviceId: String? = null
    var ecuIds: List<String>? = null
    var commandExternalId: String? = null
    var receivedTime: String? = null
    var runTime: String? = null
    var type: String? = null
    /**
     * Starts as Internet and changes only when a caller assigns another value.
     */
    var communicationType: CommandCommunicationType = CommandCommunicationType.Internet
}
