/*
 * Company ids and names, with cars held as a single string.
 */
package ir.soldetia.soldetiaMech.communication.model

data class GetCompanyEntities(
    var id: String?,
    var serverId: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var cars:String?
)
