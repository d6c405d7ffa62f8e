/*
 * Mutable holder of an access type code, id and name; all are nullable but have no defaults, so
 * each must be passed.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class AccessDto(
    var accessType: Int?,
    var id: String?,
    var name: String?
)
