/*
 * Same fields as Car, except company is a CompanyXX; ecus stays untyped as Any?.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CarX(
    var company: CompanyXX?,
    var companyId: String?,
    var ecus: Any?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?
)
