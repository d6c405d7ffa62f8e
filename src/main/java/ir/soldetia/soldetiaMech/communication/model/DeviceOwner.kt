/*
 * Carries a device owner's account and login details as nullable, mutable properties.
 */
package ir.soldetia.soldetiaMech.communication.model

/**
 * Properties typed Any? accept any value; generated toString includes every property, including
 * email, phone number and password.
 */
data class DeviceOwner (
    var customTwoFactorEnabled: Boolean?,
    var email: String?,
    var emailConfirmed: Boolean?,
    var invitedFriends: Any?,
    var isBusiness: Boolean?,
    var lastLoginDate: String?,
    var lastLoginIp: String?,
    var name: Any?,
    var parentUserName: Any?,
    var password: Any?,
    var person: Any?,
    var phoneNumber: String?,
    var phoneNumberConfirmed: Boolean?,
    var profileImage: Any?,
    var referralUserName: Any?,
    var roles: Any?,
    var status: String?,
    var twoFactorMode: String?,
    var userId: String?,
    var userName: String?,
    var value: Any?
)
