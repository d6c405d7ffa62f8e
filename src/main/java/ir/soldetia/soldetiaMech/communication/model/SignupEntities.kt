/*
 * Data class whose fields are all nullable and mutable; userRoleAccess is typed Any, so readers
 * must cast it before use.
 */
package ir.soldetia.soldetiaMech.communication.model

data class SignupEntities(
        var email: String?,
        var isBusiness: Boolean?,
        var name: String?,
        var profileImage: String?,
        var roles: List<String?>?,
        var token: String?,
        var userName: String?,
        var userRoleAccess: Any?,
        var userStatus: String?
)
