/*
 * Has the same nullable fields as Company, including untyped cars, but as a separate type.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CompanyX(
    var cars: Any?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?
)
