/*
 * Sends sign-up and first-step OTP requests to the remote service and exposes each reply through
 * its own LiveData, where null means the request failed. Both methods return silently, without
 * posting anything, when a required argument is null. Each subscription is passed to
 * addDisposableItem so the base class can dispose of it. Server messages from a sign-up reply are
 * forwarded to the inherited message stream.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities
import ir.soldetia.soldetiaMech.communication.model.SignupEntities
import ir.soldetia.soldetiaMech.util.extension.StringExtension

open class SignUpViewModel : PasswordViewModel() {

    val signUpPayload: MutableLiveData<SignupEntities> = MutableLiveData()
    val otpFirstStepPayload: MutableLiveData<OtpFirstStepEntities> = MutableLiveData();

    fun signUp(mobileNumber: String?, userName: String?, name: String?, lastName: String?, referralUser: String?,
               password: String?,
               confirmPassword: String?) {
        // Only these four arguments are required; referralUser, password and confirmPassword may
        // be null and are passed on unchanged.
        if (mobileNumber == null || userName == null || name == null || lastName == null) {
            return;
        }
        val disposable = ServicesPorting.getInstance().signUp(mobileNumber, userName, name, lastName, referralUser, password, confirmPassword)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // This callback runs on an IO thread, which is why results are delivered with
                // postValue.
                val signUpEntities: SignupEntities? = getEntities(it)
                signUpPayload.postValue(signUpEntities);
                if (!StringExtension.isNullOrEmpty(it.handleMessage())) {
                    message.postValue(it.handleMessage())
                }
            }, {
                // Posting null tells observers that the request failed.
                signUpPayload.postValue(null)
                handleError(it as Exception);
            })
        addDisposableItem(disposable);
    }

    fun verifyPhoneNumber(phoneNumber: String?) {
        if (phoneNumber == null) {
            return;
        }
        val disposable = ServicesPorting.getInstance().otpFirstStep(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val entities = getEntities(it)
                    // getEntities may return null here, and observers cannot tell that apart from
                    // a failed request.
                    otpFirstStepPayload.postValue(entities);

                }, {
                    handleError(it as Exception);
                    otpFirstStepPayload.postValue(null)
                })
        addDisposableItem(disposable);
    }


}
