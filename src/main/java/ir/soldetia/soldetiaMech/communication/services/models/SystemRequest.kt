/*
 * Request model naming a system in English and Persian, with ids.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class SystemRequest {
    var id: String? = null
    var nameEnglish: String? = null
    var namePersian: String? = null
    var serverId: String? = null
}
