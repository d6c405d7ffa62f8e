/*
 * Grades a password by running checks in a fixed order and returning the first failing status, or
 * Valid if all pass. The length, whitespace and name checks each stop the method at once. The four
 * character-class checks only add to a counter, and the counter is judged at the end.
 */
package ir.soldetia.soldetiaMech.policies

import ir.soldetia.soldetiaMech.presenter.ProfilePresenter

class AccountPasswordPolicy {

    private val upperCasePattern = "^(?=.*[A-Z]).{6,}$"
    private val lowerCasePattern = "^(?=.*[a-z]).{6,}$"
    private val numberPattern = "^(?=.*[0-9]).{6,}$"
    private val whiteSpacePattern = "^(?=\\S+$).{6,}$"
    private val specialCharactersPattern = "^(?=.*[@#/$%^&+=*_!]).{6,}$"
    private val lengthLimitCharacter = "^.{6,}$"

    enum class AccountPasswordStatus { Valid, LengthError, ContainNameError, WhiteSpaceError, ComplexityError }

    fun validationStatus(password: String?, name: String? = null, lastName: String? = null): AccountPasswordStatus {

        if (password == null) return AccountPasswordStatus.LengthError
        var nameText = name
        var lastNameText = lastName

        // If either name is missing, both are taken from the stored profile, so a name passed in
        // alone is replaced too.
        if (nameText.isNullOrEmpty() || lastNameText.isNullOrEmpty()) {
            val profile = ProfilePresenter.get()
            nameText = profile.name
            lastNameText = profile.lastName
        }
        var invalidCounter = 0

        if (!lengthLimitCharacter.toRegex().matches(password)) return AccountPasswordStatus.LengthError

        if (!whiteSpacePattern.toRegex().matches(password)) return AccountPasswordStatus.WhiteSpaceError

        // This is a case-sensitive substring test, so a name written with different letter case is
        // not caught.
        if (!nameText.isNullOrEmpty() && password.contains(nameText)) return AccountPasswordStatus.ContainNameError

        if (!lastNameText.isNullOrEmpty() && password.contains(lastNameText)) return AccountPasswordStatus.ContainNameError

        if (!upperCasePattern.toRegex().matches(password)) invalidCounter += 1

        if (!lowerCasePattern.toRegex().matches(password)) invalidCounter += 1

        if (!specialCharactersPattern.toRegex().matches(password)) invalidCounter += 1

        if (!numberPattern.toRegex().matches(password)) invalidCounter += 1

        // One missing character class is allowed. "Abcdef12" lacks only a special character and is
        // Valid. "abcdef12" also lacks an upper-case letter, so it fails.
        if (invalidCounter > 1) return AccountPasswordStatus.ComplexityError

        return AccountPasswordStatus.Valid
    }
}
