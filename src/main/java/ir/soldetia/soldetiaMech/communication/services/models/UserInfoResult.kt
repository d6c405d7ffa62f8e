package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.util.extension.StringExtension

class UserInfoResult {
    var invitedUsers: ArrayList<InvitedUser>? = null
    var lastLoginDate: String? = null
    var sex: Short? = null
    var displayName: String? = null
    var lastName: String? = null
    var email: String? = null
    var userName: String? = null
    var name: String? = null
    var status: Int = 0
    var nationalCode: String? = null
    var birthDate: String? = null

    var invitedUserUserNameCollection: List<String?>? = null

    var birthDateInPersian: String? = null
    var gender: Boolean = false

    init {
        // Holds the invited users' mobile numbers, or null when there is no invited list.
        invitedUserUserNameCollection = invitedUsers?.map { it.mobileNo }
        birthDateInPersian = StringExtension.toDisplayDate(birthDate)
        // gender is true only when sex is set and not 1; a null sex and a sex of 1 both give
        // false.
        gender = sex != null && sex != 1.toShort()
    }
}
