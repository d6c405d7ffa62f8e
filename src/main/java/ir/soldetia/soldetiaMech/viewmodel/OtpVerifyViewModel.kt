/*
 * Asks the server to send an OTP to the phone of the stored profile and then verifies the code the
 * user typed, with a one-minute countdown the screen can use before asking again. requestOTP calls
 * otpFirstStep and verifyOtp calls otpSecondStep with the given id. Each posts its result to its
 * own LiveData, or passes the failure to handleError. The timer runs apart from the network calls,
 * and onCleared stops it.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData

import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class OtpVerifyViewModel : BaseViewModel() {

    val error: MutableLiveData<String> = MutableLiveData()
    lateinit var profileDto: ProfileDto

    var verifySuccess: MutableLiveData<ApiResultPorting<OtpSecondStepEntities>> = MutableLiveData()
        private set

    var requestOtpSuccess: MutableLiveData<ApiResultPorting<OtpFirstStepEntities>> = MutableLiveData()
        private set

    var timerTick: MutableLiveData<Long> = MutableLiveData()
        private set

    var timerFinish: MutableLiveData<Unit> = MutableLiveData()
        private set

    var cTimer: CountDownTimer? = null


    fun verifyOtp(otp: String?,id: String?) {
        profileDto = ProfilePresenter.get()
        // When the stored profile has no id, a newly built ProfileDto replaces it, so the phone
        // sent comes from that new object.
        if (StringExtension.isNullOrEmpty(profileDto.id))
            profileDto = ProfileDto()

        // Both the subscription and the callbacks run on the io scheduler, which is why the
        // results use postValue instead of setting value.
        addDisposableItem(
            ServicesPorting
                .getInstance()
                .otpSecondStep(id,profileDto.phone, otp)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        verifySuccess.postValue(it)
                    },
                    {
                        handleError(it as Exception)
                    })
        )
    }

    fun requestOTP() {
        profileDto = ProfilePresenter.get()
        if (StringExtension.isNullOrEmpty(profileDto.id))
            profileDto = ProfileDto()

        addDisposableItem(
            ServicesPorting
                .getInstance()
                .otpFirstStep(profileDto.phone)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        requestOtpSuccess.postValue(it)
                    },
                    {
                        handleError(it as Exception)
                    })
        )
    }


    fun startTimer() {
        cTimer?.cancel()
        // Lasts 60000 ms and ticks every 1000 ms, so each tick reports the milliseconds still
        // left, counting down by about a second at a time.
        cTimer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // setValue is used here, so startTimer must be called from the main thread, where
                // the timer's callbacks then run.
                timerTick.value = millisUntilFinished
            }

            override fun onFinish() {
                timerFinish.value = Unit
            }
        }
        // Calling startTimer again cancels the earlier timer before replacing cTimer.
        cTimer?.start()
    }

    /**
     * Stopping the timer leaves cTimer set and emits no timerFinish, so observers see the
     * countdown simply stop.
     */
    fun cancelTimer(){
        cTimer?.cancel()
    }

    override fun onCleared() {
        // Cancelled before super.onCleared so that no tick or finish reaches LiveData once the
        // ViewModel is gone.
        cTimer?.cancel()
        super.onCleared()
    }
}
