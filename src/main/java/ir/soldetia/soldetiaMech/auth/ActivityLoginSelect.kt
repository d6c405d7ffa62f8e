/*
 * Lets the user choose between getting a one-time code by SMS and entering a password. In
 * onCreate, getParameters reads the password flag from the launching intent before the flag is set
 * on the layout binding and used to gate the password option. Tapping the code option disables
 * that option, shows a spinner and asks ServicesPorting for a first OTP step for the profile's
 * phone. The result comes back on the main thread and, on success, opens OtpVerifyActivity with
 * the returned id. Only one OTP subscription is kept: a new tap disposes the earlier one, and
 * onDestroy disposes it too.
 */
package ir.soldetia.soldetiaMech.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.databinding.ActAuthSelectLoginBinding
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.Message
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.showApiMessage
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class ActivityLoginSelect : BaseActionbarActivity() {

    /**
     * Defaults to false and is set only from the intent extra in getParameters.
     */
    private var isPasswordDefined = false
    /**
     * Keeps the pending OTP request so that a later tap or onDestroy can dispose it.
     */
    private var otpDisposable: Disposable? = null
    lateinit var profileDto: ProfileDto

    lateinit var binding: ActAuthSelectLoginBinding


    companion object {
        /**
         * Builds the intent callers use to open this screen, and getParameters reads the flag back
         * under the same key.
         */
        fun newInstance(context: Context, isPasswordDefined: Boolean): Intent {
            val intent = Intent(context, ActivityLoginSelect::class.java)
            intent.apply {
                putExtra(IS_PASSWORD_DEFINED, isPasswordDefined)
            }

            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.act_auth_select_login)
        // This must run before the binding assignment below, or the layout would see the default
        // false.
        getParameters()
        binding.isPasswordDefined = isPasswordDefined
        hideActionbar()

        profileDto = ProfilePresenter.get()
        // A profile with a null or empty id is replaced by a fresh ProfileDto, and the phone sent
        // in the OTP request then comes from that new object.
        if (StringExtension.isNullOrEmpty(profileDto.id))
            profileDto = ProfileDto()


        findViewById<RelativeLayout>(R.id.lytEnterOtp).setOnClickListener {

            // Disabling the option blocks repeated taps while a request is running, and the
            // handled success, failure and error results turn it back on.
            findViewById<RelativeLayout>(R.id.lytEnterOtp).isEnabled = false
            findViewById<ProgressBar>(R.id.otp_prelogin).visibility = View.VISIBLE
            // Dropping the earlier subscription means only the latest request's result updates the
            // screen.
            otpDisposable?.dispose()
            otpDisposable = ServicesPorting.getInstance().otpFirstStep(profileDto.phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ porting ->
                    if (porting.entities?.success != null) {
                        // When success is true, the app records in system prefs that it is waiting
                        // for an SMS. It then opens the verification screen with the forgot-OTP
                        // request code and the returned id as a string.
                        if (porting.entities!!.success!!) {
                            SystemPrefs.getInstance().setIsWaitingForSms(true)
                            val newIntent = Intent(baseContext, OtpVerifyActivity::class.java)
                            newIntent.putExtra(AuthenticationToken.REQ_CODE, AuthenticationToken.REQ_FORGOT_OTP)
                            newIntent.putExtra("otpSecondStepId", porting.entities?.id.toString())
                            startActivity(newIntent)
                            findViewById<RelativeLayout>(R.id.lytEnterOtp).isEnabled = true
                            findViewById<ProgressBar>(R.id.otp_prelogin).visibility = View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.lytEnterOtp).isEnabled = true
                            findViewById<ProgressBar>(R.id.otp_prelogin).visibility = View.GONE
                            // On failure, a message appears only when isBlockOtp is true: the
                            // first server message if there is one, otherwise the generic
                            // connection-error toast.
                            if (porting.entities!!.isBlockOtp!!) {
                                porting.message?.let { showApiMessage(it[0]) }
                                    ?: Message.showToastMessage(
                                        this,
                                        getString(R.string.err_connecting_to_server),
                                        0
                                    )
                            }
                        }
                    }
                }, {
                    // A request or network error turns the option back on, hides the spinner and
                    // shows the generic connection-error toast.
                    runOnUiThread {
                        findViewById<RelativeLayout>(R.id.lytEnterOtp).isEnabled = true
                        findViewById<ProgressBar>(R.id.otp_prelogin).visibility = View.GONE
                        Message.showToastMessage(
                            this,
                            getString(R.string.err_connecting_to_server),
                            0
                        )
                    }
                })

        }


        findViewById<RelativeLayout>(R.id.lytEnterPassword).setOnClickListener {

            // The password screen opens only when the launching intent said a password exists.
            // Otherwise a toast says no password is defined.
            if (isPasswordDefined) {
                val intent = Intent(baseContext, ActivityPassword::class.java)
                startActivity(intent)
            } else
                showToastMessage(getString(R.string.login_password_is_not_defined), 0)
        }


    }

    override fun onDestroy() {
        // Disposing here stops a late OTP result from reaching the views of a destroyed activity.
        otpDisposable?.dispose()
        super.onDestroy()
    }

    private fun getParameters() {
        // If the extra is missing, the flag falls back to false, so the password option only shows
        // its toast.
        isPasswordDefined = intent.getBooleanExtra(IS_PASSWORD_DEFINED, false)

    }

}
