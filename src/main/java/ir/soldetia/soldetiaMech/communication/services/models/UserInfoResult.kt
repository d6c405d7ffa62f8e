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

    // These are read from the fields above on each access, as those are filled after construction.
    // Holds the invited users' mobile numbers, or null when there is no invited list.
    val invitedUserUserNameCollection: List<String?>?
        get() = invitedUsers?.map { it.mobileNo }

    val birthDateInPersian: String?
        get() = StringExtension.toDisplayDate(birthDate)

    // gender is true only when sex is set and not 1; a null sex and a sex of 1 both give false.
    // Setting it sets sex to 2 for true and 1 for false.
    var gender: Boolean
        get() = sex != null && sex != 1.toShort()
        set(value) { sex = if (value) 2.toShort() else 1.toShort() }
}
