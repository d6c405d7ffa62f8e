/*
 * Checks new passwords against AccountPasswordPolicy and sends add-password and change-password
 * requests to the server. Validation turns each policy status into a string resource id for the
 * UI, or null when the password passes. Both requests follow the same pattern. They set the
 * inherited isSaveInProgress to true, clear it on success or failure, and post the server result
 * to their own payload. Any message text goes to the inherited message LiveData. The class is
 * open, and some message resource ids are public vars.
 */
package ir.soldetia.soldetiaMech.viewmodel.account

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.ChangePasswordModel
import ir.soldetia.soldetiaMech.policies.AccountPasswordPolicy
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

open class PasswordViewModel : BaseViewModel() {
    val addPasswordPayload = MutableLiveData<Boolean>()
    val changePasswordPayload = MutableLiveData<Boolean>()
    /**
     * These resource ids are vars, not constants, so they can be reassigned. The two public ones
     * can be changed from outside the class.
     */
    private var passwordLengthIsShortResource = R.string.password_length_short
    var newPasswordMismatchResource = R.string.new_password_mismatch
    var passwordSameNewAndOldResource = R.string.password_same_new_and_old_error_message
    private var passwordContainsNameResource = R.string.password_contain_name_error_message
    private var passwordComplexityErrorResource = R.string.password_complexity_error_message
    private var passwordHasWhiteSpaceResource = R.string.password_white_space_message

    /**
     * Returns null when the password is valid, or else the resource id to show. A null password is
     * reported as too short. The names are passed so the policy can reject passwords that contain
     * them. The when has no else branch, so it covers exactly these five statuses.
     */
    fun isPasswordByPolicy(password: String?, firstName: String? = null, lastName: String? = null): Int? {
        if (password == null) return passwordLengthIsShortResource
        return when (AccountPasswordPolicy().validationStatus(password, firstName, lastName)) {
            AccountPasswordPolicy.AccountPasswordStatus.LengthError -> passwordLengthIsShortResource
            AccountPasswordPolicy.AccountPasswordStatus.ContainNameError -> passwordContainsNameResource
            AccountPasswordPolicy.AccountPasswordStatus.WhiteSpaceError -> passwordHasWhiteSpaceResource
            AccountPasswordPolicy.AccountPasswordStatus.ComplexityError -> passwordComplexityErrorResource
            AccountPasswordPolicy.AccountPasswordStatus.Valid -> null
        }
    }

    fun addPassword(mobile: String?, password: String?) {
        // Missing input returns quietly. isSaveInProgress is not set, and nothing is posted, so
        // observers see no change.
        if (mobile == null || password == null) return
        isSaveInProgress.postValue(true)
        ServicesPorting.getInstance()
            .addPassword(mobile, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    isSaveInProgress.postValue(false)
                    // The payload receives the server's result flag. The message is posted only
                    // when handleMessage gives non-empty text, so a silent success leaves the last
                    // message in place.
                    addPasswordPayload.postValue(it.result)
                    it.handleMessage().let { messageStr ->
                        if (!StringExtension.isNullOrEmpty(messageStr)) {
                            message.postValue(messageStr)
                        }
                    }
                },
                {
                    isSaveInProgress.postValue(false)
                    // A null payload marks a request that failed before any result arrived, as
                    // opposed to a false result from the server.
                    addPasswordPayload.postValue(null)
                    message.postValue(it.message)
                }
            ).apply {
                addDisposableItem(this)
            }
    }

    fun changePassword(request: ChangePasswordModel?) {
        // This has the same flow as addPassword: a null request returns before the progress flag
        // is touched.
        if (request == null) return;
        isSaveInProgress.postValue(true)
        ServicesPorting.getInstance()
            .changePassword(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    isSaveInProgress.postValue(false)
                    changePasswordPayload.postValue(it.result)
                    it.handleMessage().let { messageStr ->
                        if (!StringExtension.isNullOrEmpty(messageStr)) {
                            message.postValue(messageStr)
                        }
                    }
                },
                {
                    isSaveInProgress.postValue(false)
                    // On failure the payload is null and the throwable's message, which may be
                    // null, is shown.
                    changePasswordPayload.postValue(null)
                    message.postValue(it.message)
                }
            ).apply {
                addDisposableItem(this)
            }
    }
}
