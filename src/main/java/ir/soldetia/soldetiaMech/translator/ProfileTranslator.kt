/*
 * Converts profile data between the network DTO, the database Profile model and two service result
 * types. Each method copies fields one by one into a freshly constructed target. Only the
 * ProfileDto pair mirrors the same twelve fields in both directions. The overloads built from
 * UpdateProfileResult and UserInfoResult fill only the fields those results carry and leave every
 * other Profile field at whatever Profile() sets. No method changes its input, and each call
 * returns a new object.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.services.models.UpdateProfileResult
import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult
import ir.soldetia.soldetiaMech.database.model.Profile
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object ProfileTranslator {

    fun toProfile(profileDto: ProfileDto): Profile {
        val profile = Profile()
        // A null or empty id is not copied, so the new Profile keeps the id its constructor
        // assigns. toProfileDto, by contrast, copies id unconditionally.
        if (!StringExtension.isNullOrEmpty(profileDto.id))
            profile.id = profileDto.id
        profile.phone = profileDto.phone
        profile.referralCode = profileDto.referralCode
        profile.lastName = profileDto.lastName
        profile.level = profileDto.level
        profile.name = profileDto.name
        profile.photo = profileDto.photo
        profile.userName = profileDto.userName
        profile.gender = profileDto.gender
        profile.displayName = profileDto.displayName
        profile.nationalCode = profileDto.nationalCode
        profile.birthDate = profileDto.birthDate
        return profile
    }

    fun toProfileDto(profile: Profile): ProfileDto {
        val profileDto = ProfileDto()
        profileDto.id = profile.id
        profileDto.phone = profile.phone
        profileDto.referralCode = profile.referralCode
        profileDto.lastName = profile.lastName
        profileDto.level = profile.level
        profileDto.name = profile.name
        profileDto.photo = profile.photo
        profileDto.userName = profile.userName
        profileDto.gender = profile.gender
        profileDto.displayName = profile.displayName
        profileDto.nationalCode = profile.nationalCode
        profileDto.birthDate = profile.birthDate
        return profileDto
    }

    /**
     * Only five fields come across: name, last name, gender, national code and birth date. Id,
     * phone, level and the rest stay at their Profile() defaults, so the result is a partial
     * profile.
     */
    fun toProfile(updateProfileResult: UpdateProfileResult): Profile {
        val profile = Profile()
        profile.lastName = updateProfileResult.lastName
        profile.name = updateProfileResult.name
        profile.gender = updateProfileResult.gender
        profile.nationalCode = updateProfileResult.nationalCode
        profile.birthDate = updateProfileResult.birthDate
        return profile
    }

    fun toProfile(userInfoResult: UserInfoResult): Profile {
        val profile = Profile()
        profile.lastName = userInfoResult.lastName
        profile.name = userInfoResult.name
        profile.userName = userInfoResult.userName
        profile.gender = userInfoResult.gender
        profile.displayName = userInfoResult.displayName
        profile.nationalCode = userInfoResult.nationalCode
        profile.birthDate = userInfoResult.birthDate
        return profile
    }

    fun toUserInfo(profile: ProfileDto): UserInfoResult {
        val userInfoResult = UserInfoResult()
        userInfoResult.lastName = profile.lastName
        userInfoResult.name = profile.name
        userInfoResult.userName = profile.userName
        userInfoResult.gender = profile.gender
        userInfoResult.displayName = profile.displayName
        userInfoResult.nationalCode = profile.nationalCode
        userInfoResult.birthDate = profile.birthDate
        // sex is derived from the gender flag: true gives 2 and false gives 1, so a profile with
        // gender = false yields sex = 1.
        userInfoResult.sex =
            if (profile.gender) 2.toShort() else 1.toShort()

        return userInfoResult
    }

}
