/*
 * Holds an ECU activation reply: activation value, car code and ECU code.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class EcuActivationResult {
    var activation: String? = null
    var carCode: String? = null
    var ecuCode: String? = null
}
