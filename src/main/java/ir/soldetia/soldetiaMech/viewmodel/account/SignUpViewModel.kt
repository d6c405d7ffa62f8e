/*
 * Signs a user up and starts phone verification by calling the ServicesPorting singleton, then
 * publishes each parsed response to LiveData for the view to observe. Each method skips the
 * request entirely when a required input is null. It registers every subscription with
 * addDisposableItem so it can be disposed along with the view model. On failure the matching
 * payload receives null and the error goes to the inherited handleError.
 */
package ir.soldetia.soldetiaMech.viewmodel.account

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities
import ir.soldetia.soldetiaMech.communication.model.SignupEntities
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.util.extension.StringExtension

open class SignUpViewModel : PasswordViewModel() {
    val signUpPayload = MutableLiveData<SignupEntities>()
    val otpFirstStepPayload = MutableLiveData<OtpFirstStepEntities>()

    /**
     * Only the mobile number, user name, name and last name are required; referralUser, password
     * and confirmPassword are passed on even when null.
     */
    @Throws(InternetRequireException::class)
    fun signUp(
        mobileNumber: String?,
        userName: String?,
        name: String?,
        lastName: String?,
        referralUser: String?,
        password: String?,
        confirmPassword: String?,

    ) {
        if (mobileNumber != null && userName != null && name != null && lastName != null) {
            val single = ServicesPorting.getInstance()
                .signUp(
                    mobileNumber,
                    userName,
                    name,
                    lastName,
                    referralUser,
                    password,
                    confirmPassword
                )
            // Both scheduling calls use the IO scheduler, so the callbacks do not run on the main
            // thread, and LiveData is therefore updated with postValue.
            val disposable = single
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val entities = getEntities(it)
                    signUpPayload.postValue(entities)
                    val message = handleMessage(it)
                    // The message is posted only when it is non-empty, so observers of message are
                    // not notified for blank server text.
                    if (!StringExtension.isNullOrEmpty(message)) {
                        this.message.postValue(handleMessage(it))
                    }
                }, {
                    signUpPayload.postValue(null)
                    handleError(it as Exception)
                })
            addDisposableItem(disposable)
        }
    }

    /**
     * A null number sends no request. Unlike signUp, the callbacks here are delivered on the main
     * thread.
     */
    fun verifyPhoneNumber(phoneNumber: String?) {
        if (phoneNumber != null) {
            val single = ServicesPorting.getInstance().otpFirstStep(phoneNumber)
            val disposable = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val entities = getEntities(it)
                    otpFirstStepPayload.postValue(entities)
                }, {
                    handleError(it as Exception)
                    otpFirstStepPayload.postValue(null)
                })
            addDisposableItem(disposable)
        }
    }
}
