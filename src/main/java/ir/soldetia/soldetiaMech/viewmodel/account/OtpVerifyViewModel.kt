/*
 * Runs the two-step one-time-code login and its resend countdown. requestOTP sends the stored
 * profile's phone to get a code. verifyOtp then sends that phone with the given id and code. Both
 * results are posted to their own LiveData, and any failure posts its message to error. A
 * 60-second CountDownTimer, controlled by startTimer and cancelTimer, feeds timerTick and
 * timerFinish.
 */
package ir.soldetia.soldetiaMech.viewmodel.account

import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData

import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

class OtpVerifyViewModel : BaseViewModel() {
    private lateinit var profileDto: ProfileDto
    private var cTimer: CountDownTimer? = null
    val error = MutableLiveData<String>()
    val verifySuccess = MutableLiveData<ApiResultPorting<OtpSecondStepEntities>>()
    val requestOtpSuccess = MutableLiveData<ApiResultPorting<OtpFirstStepEntities>>()
    val timerTick = MutableLiveData<Long>()
    val timerFinish = MutableLiveData<Unit>()

    @Throws(InternetRequireException::class)
    fun verifyOtp(otp: String?, id: String?) {
        // The profile is read again on every call. When its id is null or empty, a fresh
        // ProfileDto replaces it, so the phone sent is whatever that new object holds.
        profileDto= ProfilePresenter.get()
        if (StringExtension.isNullOrEmpty(profileDto.id)) profileDto= ProfileDto()
        val disposable =
            ServicesPorting.getInstance().otpSecondStep(id, profileDto.phone, otp)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    verifySuccess.postValue(it)
                }, { error.postValue(it.message) })
        addDisposableItem(disposable)
    }

    fun requestOTP() {
        // This uses the same profile fallback as verifyOtp. requestOTP normally comes first, so
        // the server has a code to check when verifyOtp runs.
        profileDto= ProfilePresenter.get()
        if (StringExtension.isNullOrEmpty(profileDto.id)) profileDto= ProfileDto()
        val disposable =
            ServicesPorting.getInstance().otpFirstStep(profileDto.phone)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        requestOtpSuccess.postValue(it)
                    },
                    { error.postValue(it.message) }
                )

        addDisposableItem(disposable)
    }

    fun startTimer() {
        // This counts 60000 ms in 1000 ms steps, posting the remaining millis on each tick. The
        // callbacks use setValue, so startTimer must be called on the main thread.
        cTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerTick.value = millisUntilFinished
            }

            override fun onFinish() {
                timerFinish.value = Unit
            }

        }
        cTimer?.start()
    }

    fun cancelTimer() {
        // Does nothing if startTimer was never called.
        cTimer?.cancel()
    }
}
