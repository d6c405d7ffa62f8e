/*
 * Nullable company record with two ids and both names, but no cars.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CompanyResult(
    var id: String?,
    var serverId: String?,
    var nameEnglish: String?,
    var namePersian: String?
)
