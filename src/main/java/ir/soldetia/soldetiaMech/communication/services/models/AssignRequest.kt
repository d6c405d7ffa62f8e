/*
 * Pairs a required, mutable car code with a device serial that stays null until it is set.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class AssignRequest constructor(var fullCarCode: String) {
    var deviceSerial: String? = null
}
