/*
 * Login result: token, business flag, status, profile details and role access list, all nullable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class LogenInResponse(
    var token: String?,
    var isBusiness: Boolean?,
    var userStatus: String?,
    var email: String?,
    var name: String?,
    var userName: String?,
    var profileImage: String?,
    var userRoleAccess: List<RoleAccess>?
)
