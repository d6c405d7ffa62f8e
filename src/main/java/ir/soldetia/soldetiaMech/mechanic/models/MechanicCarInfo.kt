/*
 * Holds the mechanic car selection as code/name pairs, where code -1 and an empty name mean not
 * set.
 */
package ir.soldetia.soldetiaMech.mechanic.models

class MechanicCarInfo {
    var hasCar = false
    var manufacturer = ParameterInfo()
    var car = ParameterInfo()
    var system = ParameterInfo()
    var ecu = ParameterInfo()

    class ParameterInfo {
        var name: String = ""
        var code = -1
    }
}
