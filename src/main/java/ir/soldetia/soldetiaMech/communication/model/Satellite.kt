/*
 * Holds a nullable integer access type, an id and a name, all mutable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class Satellite(
    var accessType: Int?,
    var id: String?,
    var name: String?
)
