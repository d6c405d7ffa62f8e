/*
 * Holds ids, English and Persian names and a nullable isSelected flag.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CarSystemResult(
    var id: String?,
    var serverId: String?,
    var nameEnglish: String?,
    var namePersian: String?,
    var isSelected: Boolean?
)
