/*
 * Holds an invited user's id, mobile number, status code and point flag.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class InvitedUser(
        var id: String?,
        var mobileNo:String?,
        var status: Short?,
        var hasPoint: Boolean?
)
