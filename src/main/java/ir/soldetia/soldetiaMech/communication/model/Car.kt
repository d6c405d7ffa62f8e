/*
 * Nullable, mutable car fields; ecus is typed Any?, so its shape goes unchecked at compile time.
 */
package ir.soldetia.soldetiaMech.communication.model

data class Car(
    var company: CompanyX?,
    var companyId: String?,
    var ecus: Any?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?
)
