/*
 * Carries one ECU parameter's bilingual names and units, identifiers, widget type and integer
 * display limits such as min, max, danger bounds, scale, step, angle and ratio. Every field is
 * nullable.
 */
package ir.soldetia.soldetiaMech.communication.model

/**
 * As a data class, equality, hashing and copy use all eighteen fields, and Serializable lets
 * instances go through Java serialization.
 */
data class EcuParameterResult(
    val id: String?,
    val namePersian: String?,
    val nameEnglish: String?,
    val unitPersian: String?,
    val unitEnglish: String?,
    val serverId: String?,
    val externalId: Int?,
    val unit: String?,
    val type: String?,
    val widget: String?,
    val min : Int?,
    val max : Int?,
    val scale : Int?,
    val step : Int?,
    val minDanger : Int?,
    val maxDanger : Int?,
    val angle : Int?,
    val ratio : Int?
) : java.io.Serializable
