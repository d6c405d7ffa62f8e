/*
 * Moves profile data between DTOs, service results and the Profile store through one repository
 * fetched when the object is created. Reads translate stored profiles into DTOs. Writes translate
 * incoming data into a Profile and call insertOrUpdate, returning the profile id on success and
 * null on failure. The update methods need a stored profile to exist and copy several of its
 * fields onto the new profile, so those fields keep their stored values whatever the result holds.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.services.models.UpdateProfileResult
import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Profile
import ir.soldetia.soldetiaMech.database.repository.contracts.IProfileRepository
import ir.soldetia.soldetiaMech.translator.ProfileTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

import java.util.UUID

object ProfilePresenter {
    private var profileRepository: IProfileRepository = RepositoryFactory.getProfileRepository()

    fun add(profileDto: ProfileDto): String? {
        val userOld = profileRepository.firstOrDefault(Profile::class.java)
        // A DTO without an id takes the id of the first stored profile, so the write goes to that
        // profile's id, and with no stored profile this throws. A DTO that has an id is saved as
        // given.
        if (StringExtension.isNullOrEmpty(profileDto.id)) {
            if (userOld == null) throw Exception("user not exist")
            profileDto.id = userOld.id
        }

        val profile: Profile = ProfileTranslator.toProfile(profileDto)
        return if (profileRepository.insertOrUpdate(profile)) profile.id else null
    }

    @Throws(Throwable::class)
    fun update(updateProfileResult: UpdateProfileResult?): String? {
        if (updateProfileResult == null) return null

        val userOld = profileRepository.firstOrDefault(Profile::class.java)
            ?: throw Exception("user not exist")

        val profile: Profile = ProfileTranslator.toProfile(updateProfileResult)

        // Only the fields copied below keep their stored values; every other field comes from the
        // translated result.
        profile.id = userOld.id
        profile.level = userOld.level
        profile.phone = userOld.phone
        profile.photo = userOld.photo
        profile.referralCode = userOld.referralCode
        profile.userName = userOld.userName
        profile.displayName = userOld.displayName

        return if (profileRepository.insertOrUpdate(profile)) profile.id else null
    }

    @Throws(SoldetiaRealmException::class)
    fun update(userInfoResult: UserInfoResult?): String? {
        if (userInfoResult == null) return null

        val userOld = profileRepository.firstOrDefault(Profile::class.java)
            ?: throw Exception("user not exist")

        // Unlike the UpdateProfileResult overload, userName and displayName are not copied back
        // here, so they come from the translated result.
        val profile: Profile = ProfileTranslator.toProfile(userInfoResult)
        profile.id = userOld.id
        profile.level = userOld.level
        profile.phone = userOld.phone
        profile.photo = userOld.photo
        profile.referralCode = userOld.referralCode

        return if (profileRepository.insertOrUpdate(profile)) profile.id else null
    }

    fun getAll(): List<ProfileDto>? {
        // A null repository result is passed on as null, whereas get() falls back to an empty DTO.
        val profiles = profileRepository.getAll(Profile::class.java) ?: return null

        return profiles.map { ProfileTranslator.toProfileDto(it) }
    }

    fun get(): ProfileDto {
        // When nothing is stored, this returns an empty ProfileDto rather than null.
        val profile = profileRepository.firstOrDefault(Profile::class.java) ?: return ProfileDto()

        return ProfileTranslator.toProfileDto(profile)
    }

    fun getAllToSync(): List<ProfileDto>? {
        val profiles = profileRepository.getAllToSync(Profile::class.java) ?: return null

        return profiles.map{ p -> ProfileTranslator.toProfileDto(p) }
    }
    @Throws(SoldetiaRealmException::class)
    fun deleteAllToSync(collectionId: List<UUID>) : Boolean{
        // Nothing is removed here. The to-sync profiles whose ids match the given UUIDs, compared
        // as strings, get isSynced set to true and are written back, and the Boolean returned is
        // insertOrUpdate's result.
        val profiles  = profileRepository.getAllToSync(Profile::class.java,collectionId.map { x-> x.toString() }.toTypedArray())
        profiles.forEach { p->p.isSynced=true }
        val result= profileRepository.insertOrUpdate(profiles)
        return result
    }

    fun deleteAll (){
        profileRepository.deleteAll(Profile::class.java)
    }
}
