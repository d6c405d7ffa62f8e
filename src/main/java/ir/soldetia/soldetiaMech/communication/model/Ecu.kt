/*
 * Holds one Ecu record with English and Persian names, ids linking it to a Car and an Ecu type, a
 * threeByteDTC flag and a numeric version.
 */
package ir.soldetia.soldetiaMech.communication.model

data class Ecu(
    var actuatorInEcus: Any?,
    var car: Car?,
    var carId: String?,
    var description: Any?,
    var ecuType: Any?,
    var ecuTypeId: String?,
    var fullId: String?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var parameterInECUs: Any?,
    var serverId: String?,
    var threeByteDTC: Boolean?,
    var version: Double?
)
