/*
 * Nullable, mutable company record; data-class equality and copy cover all five properties.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CompanyXX(
    var cars: Any?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?,
)
