/*
 * Holds nullable, mutable user fields; name, lastName and referralUser are declared outside the
 * constructor, so equals, hashCode, toString and copy ignore them.
 */
package ir.soldetia.soldetiaMech.communication.model

data class CheckUserModel(
    var acceptTermsAndCondition: String?,
    var email: String?,
    var phoneNumber: String?,
    var password: String?,
    var confirmPassword: String?,
    var reCaptchaCode: String?,
    var userName : String?
){
    var lastName : String?=null
    var name : String?=null
    var referralUser : String?=null
}
