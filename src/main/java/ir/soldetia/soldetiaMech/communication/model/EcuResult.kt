/*
 * Holds one ECU record: car, type, system and server ids, bilingual names, version, a three-byte
 * DTC flag and an isSelected flag, all mutable.
 */
package ir.soldetia.soldetiaMech.communication.model

/**
 * Fields typed Any? need casts before use, and serialization fails if they hold non-serializable
 * objects.
 */
data class EcuResult(
    var actuatorInEcus: Any?,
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
    var version: Double?,
    var systemId: String?,
    var isSelected: Boolean?
) : java.io.Serializable
