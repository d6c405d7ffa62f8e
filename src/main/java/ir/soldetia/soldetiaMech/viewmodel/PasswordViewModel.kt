/*
 * Checks new passwords against AccountPasswordPolicy and sends add-password and change-password
 * requests to the server. isPasswordByPolicy turns the policy status into a string resource id for
 * the error, or null when the password passes. Both request methods follow the same steps: raise
 * isSaveInProgress, call the service, lower the flag on either outcome, and post the server's
 * result or null. They also forward a non-empty handled message and pass any failure to
 * handleError.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.ChangePasswordModel
import ir.soldetia.soldetiaMech.policies.AccountPasswordPolicy
import ir.soldetia.soldetiaMech.util.extension.StringExtension

open class PasswordViewModel : BaseViewModel() {
    var addPasswordPayload = MutableLiveData<Boolean>()
        private set

    var changePasswordPayload = MutableLiveData<Boolean>()
        private set

    @StringRes
    private var passwordLengthIsShortResource = R.string.password_length_short

    /**
     * Unlike the private resources, this one and the next are public, and isPasswordByPolicy never
     * returns either of them.
     */
    @StringRes
    var newPasswordMismatchResource = R.string.new_password_mismatch

    @StringRes
    var passwordSameNewAndOldResource = R.string.password_same_new_and_old_error_message

    @StringRes
    private var passwordContainsNameResource = R.string.password_contain_name_error_message

    @StringRes
    private var passwordComplexityErrorResource = R.string.password_complexity_error_message

    @StringRes
    private var passwordHasWhiteSpaceResource = R.string.password_white_space_message

    @StringRes
    fun isPasswordByPolicy(password: String?, name: String? = null, lastName: String? = null): Int? {
        return if (password != null) {
            val accountValidationStatus = AccountPasswordPolicy().validationStatus(password, name, lastName)
            when (accountValidationStatus) {
                AccountPasswordPolicy.AccountPasswordStatus.LengthError -> passwordLengthIsShortResource
                AccountPasswordPolicy.AccountPasswordStatus.ContainNameError -> passwordContainsNameResource
                AccountPasswordPolicy.AccountPasswordStatus.WhiteSpaceError -> passwordHasWhiteSpaceResource
                AccountPasswordPolicy.AccountPasswordStatus.ComplexityError -> passwordComplexityErrorResource
                AccountPasswordPolicy.AccountPasswordStatus.Valid -> null
            }
        } else passwordLengthIsShortResource
    }

    fun addPassword(phone: String?, password: String?) {
        // If phone or password is null, nothing happens at all: the progress flag is not raised
        // and no payload is posted.
        if (phone != null && password != null) {
            isSaveInProgress.postValue(true)
            // Callbacks are observed on the main thread, although the LiveData updates inside them
            // still use postValue.
            addDisposableItem(ServicesPorting.getInstance().addPassword(phone, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        isSaveInProgress.postValue(false)
                        addPasswordPayload.postValue(it.result)

                        // Only a non-empty message is forwarded, so an empty one never replaces a
                        // message that is already shown.
                        val message = handleMessage(it)
                        if (!StringExtension.isNullOrEmpty(message)) {
                            this.message.postValue(message)
                        }
                    }, {
                        isSaveInProgress.postValue(false)
                        // Null marks a failed call, which observers can tell apart from a false
                        // result sent by the server.
                        addPasswordPayload.postValue(null)

                        handleError(it as Exception)
                    })
            )
        }
    }

    fun changePassword(request: ChangePasswordModel?) {
        // A null request is ignored in the same way, with no progress flag and no payload.
        if (request != null) {
            isSaveInProgress.postValue(true)
            addDisposableItem(ServicesPorting.getInstance().changePassword(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        isSaveInProgress.postValue(false)
                        changePasswordPayload.postValue(it.result)

                        val message = handleMessage(it)
                        if (!StringExtension.isNullOrEmpty(message)) {
                            this.message.postValue(message)
                        }
                    }, {
                        isSaveInProgress.postValue(false)
                        changePasswordPayload.postValue(null)

                        handleError(it as Exception)
                    })
            )
        }
    }
}
