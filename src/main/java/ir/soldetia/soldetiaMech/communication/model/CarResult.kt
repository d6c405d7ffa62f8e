/*
 * All fields default to null, so it can be built empty and filled later; eCUs is a typed list,
 * unlike Car's ecus.
 */
package ir.soldetia.soldetiaMech.communication.model

class CarResult{
    var company: CompanyResult? = null
    var companyId: String? = null
    var eCUs: List<EcuResult>? = null
    var id: String? = null
    var nameEnglish: String? = null
    var namePersian: String? = null
    var serverId: String? = null
}
