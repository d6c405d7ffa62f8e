/*
 * Carries the profile screen's form state in mutable nullable properties that start as null,
 * except the two field backgrounds, which default to a drawable and a color resource ID.
 */
package ir.soldetia.soldetiaMech.communication.model.viewData.profile

import ir.soldetia.soldetiaMech.R

/**
 * As a data class, equals compares every property, password fields included.
 */
data class ProfileViewData(
    var isEditModeEnabled:Boolean? = null,
    var isPasswordDefined:Boolean? = null,
    var userName:String? = null,
    var userFamily:String? = null,
    var userFullName:String? = null,
    var userPhoneNumber:String? = null,
    var userNationalCode:String? = null,
    var userCurrentPassword:String? = null,
    var userNewPassword:String? = null,
    var userNewPasswordAgain:String? = null,
    var passwordHintResource: Int? = null,
    var passwordHintVisibility: Boolean? = null,
    var editableFieldBackground:Int? = R.drawable.background_border_orange,
    var editableFieldEmptyBackground:Int? = R.color.zxing_transparent,
)
