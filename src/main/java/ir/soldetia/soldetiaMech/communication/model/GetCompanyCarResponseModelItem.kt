/*
 * Holds one car with its company, ECU list, ids and English and Persian names.
 */
package ir.soldetia.soldetiaMech.communication.model

data class GetCompanyCarResponseModelItem(
    var company: Company?,
    var companyId: String?,
    var ecus: List<Ecu>?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?
)
