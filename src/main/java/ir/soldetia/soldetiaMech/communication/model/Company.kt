/*
 * Nullable company record with two ids, English and Persian names, and untyped cars.
 */
package ir.soldetia.soldetiaMech.communication.model

data class Company(
    var cars: Any?,
    var id: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var serverId: String?
)
