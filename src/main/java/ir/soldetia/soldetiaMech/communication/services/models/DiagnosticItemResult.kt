/*
 * Mutable diagnostic item record whose fields all start null, holding the ECU both as an ecuId
 * string and as an EcuRequest object.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class DiagnosticItemResult {
    var id: String? = null
    var description: String? = null
    var code: String? = null
    var ecuId: String? = null
    var ecu: EcuRequest? = null
    var userId: String? = null
}
