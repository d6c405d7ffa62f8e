/*
 * Runs the code-entry step of phone login. A code the user types, or one that arrives through
 * SmsObservableObject, is sent to OtpVerifyViewModel together with the otpSecondStepId taken from
 * the launching intent. LiveData from the view model drives the screen: timer ticks fill the
 * countdown, timer finish re-enables the controls, and the verify, resend and error streams either
 * save login data or show a message. A resend that succeeds replaces otpSecondStepId, so later
 * verifications use the new id.
 */
package ir.soldetia.soldetiaMech.auth

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.databinding.ActOtpVerifyBinding
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.Message
import ir.soldetia.soldetiaMech.util.showApiMessage
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.TextViewEx
import ir.soldetia.soldetiaMech.viewmodel.OtpVerifyViewModel
import java.util.Locale
import java.util.Observable
import java.util.Observer
import ir.soldetia.soldetiaMech.communication.model.OtpFirstStepEntities
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities
import kotlinx.android.synthetic.main.act_otp_verify.*

class OtpVerifyActivity : BaseActionbarActivity(), Observer, View.OnClickListener {
    // Id of the pending second login step. It is sent with every verification and is replaced when
    // a resend succeeds.
    var otpSecondStepId = ""
    lateinit var viewModel: OtpVerifyViewModel
    // Profile taken from ProfilePresenter, or a blank one when the stored profile has no id. A
    // successful verification fills it in and stores it again.
    lateinit var profileDto: ProfileDto

    // The language is updated before super.onCreate and before the layout is inflated, so strings
    // loaded afterwards use that locale.
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleUtil.updateLang(this)
        super.onCreate(savedInstanceState)
        // The launching intent must carry this extra, because the !! throws when it is absent.
        otpSecondStepId = intent.getStringExtra("otpSecondStepId")!!
        SmsObservableObject.getInstance().addObserver(this)
        hideActionbar()
        val binding = DataBindingUtil.setContentView<ActOtpVerifyBinding>(this, R.layout.act_otp_verify)
        // viewModel has to be assigned before initLayout and the observer setup run, since all of
        // them read this lateinit field.
        viewModel = ViewModelProviders.of(this)[OtpVerifyViewModel::class.java]
        binding.otpVerifyViewModel = viewModel
        binding.lifecycleOwner = this
        profileDto = ProfilePresenter.get()
        if (StringExtension.isNullOrEmpty(profileDto.id)) profileDto = ProfileDto()
        initLayout()
        apiObservers()
        timerObservers()
    }

    // The activity is removed from the shared SMS observable so that later notifications do not
    // call into a destroyed screen.
    override fun onDestroy() {
        super.onDestroy()
        SmsObservableObject.getInstance().deleteObserver(this)
        cancelTimer()
    }

    // Both request codes limit the input to 5 characters. Any other code keeps the length set by
    // the layout.
    fun initLayout() {
        val txtSendingOtp = findViewById<TextViewEx>(R.id.txtSendingOTPCode)
        val reqCode = intent.getStringExtra(AuthenticationToken.REQ_CODE)
        when {
            AuthenticationToken.REQ_REGISTER == reqCode -> {
                edtInputOtp?.maxLength = 5
            }
            AuthenticationToken.REQ_FORGOT_OTP == reqCode -> {
                edtInputOtp?.maxLength = 5
            }
        }
        lytResendOtp?.setOnClickListener(this)
        lytEnterOtp?.setOnClickListener(this)
        // The waiting flag is persisted (see onClick), so a recreated screen keeps resend disabled
        // and restarts the countdown.
        if (SystemPrefs.getInstance().isWaitingForSms) {
            txtResendOtp?.isEnabled = false
            lytResendOtp?.isEnabled = false
            viewModel.startTimer()
        }
        txtSendingOtp.text = getString(R.string.str_send_code, profileDto.phone)
        txtSendingOtp.text = getString(R.string.code_sent_successfully, profileDto.phone)
        btnBack.setOnClickListener { finish() }
        // The task is cleared before AuthenticationActivity opens, so the user starts the login
        // again from the phone number.
        txtEditNumber.setOnClickListener {
            val intentEdit = Intent(this@OtpVerifyActivity, AuthenticationActivity::class.java)
            intentEdit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentEdit)
            finish()
        }
    }

    // OnClick
    override fun onClick(view: View) {
        // Enter is disabled and progress is shown before verifying, which blocks repeat taps.
        // Enter comes back after empty input, a failed verification, an error or the end of the
        // timer.
        when (view.id) {
            R.id.lytEnterOtp -> {
                lytEnterOtp!!.isEnabled = false
                prgOtp!!.visibility = View.VISIBLE
                verifyOtp(null)
            }
            R.id.lytResendOtp -> {
                // The flag is stored before the request, so recreating the activity during the
                // wait still counts as waiting.
                SystemPrefs.getInstance().setIsWaitingForSms(true)
                txtResendOtp?.isEnabled = false
                lytResendOtp?.isEnabled = false
                viewModel.startTimer()
                requestOTP()
            }
        }
    }

    // Timer Observer
    fun timerObservers() {
        // Ticks arrive in milliseconds and are shown as whole seconds followed by a double-quote
        // mark. For example, 45300 becomes 45".
        viewModel.timerTick.observe(this, androidx.lifecycle.Observer<Long> {
            it?.let { millisUntilFinished ->
                txtOtpTimer!!.text =
                    "${String.format(Locale("en-US"), "%d", (millisUntilFinished / 1000))}\""
            }
        })
        // The end of the countdown restores resend and enter and hides the progress indicator.
        viewModel.timerFinish.observe(this, androidx.lifecycle.Observer<Unit> {
            txtOtpTimer!!.text = ""
            txtResendOtp?.isEnabled = true
            lytResendOtp?.isEnabled = true
            lytEnterOtp!!.isEnabled = true
            prgOtp!!.visibility = View.GONE
        })
    }

    // Function
    private fun verifyOtp(otp: String?) {
        // A null otp means the code is read from the input field. A non-null otp came from an SMS
        // and is written into the field so the user sees it.
        var verifyOtp: String?
        if (otp == null) {
            val curText = edtInputOtp!!.text.toString()
            val length = curText.length
            var i = 0
            var j = length - 1
            var firstPhase = true
            // Trim whitespace and control characters from both ends
            while (i <= j) {
                // Any character whose code is at or below a space counts as trimmable. For "
                // 1234\n", i stops at 2 and j at 5, giving "1234". For input that is all
                // whitespace, i passes j and the result is empty.
                val charAt = (if (firstPhase) curText[i] else curText[j]).toInt() <= ' '.toInt()
                if (firstPhase) {
                    if (!charAt) {
                        firstPhase = false
                    } else {
                        i++
                    }
                } else {
                    if (!charAt) {
                        break
                    } else {
                        j--
                    }
                }
            }
            verifyOtp = curText.subSequence(i, j + 1).toString()
        } else {
            verifyOtp = otp
            edtInputOtp!!.setText(otp)
        }
        // An empty code never reaches the view model. The controls are reset and a toast asks for
        // the code.
        if (!TextUtils.isEmpty(verifyOtp)) {
            viewModel.verifyOtp(verifyOtp!!, otpSecondStepId)
            checkNetworkConnectionErrorCount()
        } else {
            lytEnterOtp!!.isEnabled = true
            prgOtp!!.visibility = View.GONE
            showToastMessage(getString(R.string.str_empty_otp), Toast.LENGTH_LONG)
        }
    }

    // Resets every control and stops the view-model timer. It is called from onDestroy, from back
    // and from the left action-bar icon.
    fun cancelTimer() {
        txtResendOtp?.isEnabled = true
        lytResendOtp?.isEnabled = true
        lytEnterOtp!!.isEnabled = true
        txtOtpTimer!!.text = ""
        prgOtp?.visibility = View.GONE
        viewModel.cancelTimer()
    }

    // The answer arrives later through requestOtpSuccess, where a new step id is stored.
    fun requestOTP() {
        checkNetworkConnectionErrorCount()
        viewModel.requestOTP()
    }

    // Observer
    override fun update(observable: Observable?, otp: Any) {
        // Only notifications made of digits are tried as a code. Penalty and DTC messages arrive
        // here as whole message bodies.
        if (TextUtils.isDigitsOnly(otp.toString()))
            // A code from an SMS skips the enter button: it is placed in the field and verified at
            // once.
            verifyOtp(otp.toString())
    }

    // The caller receives result code 0 and an empty auth token.
    override fun onLeftIconInActionBarClicked() {
        val intentLogin = Intent(this, AuthenticationActivity::class.java)
        intentLogin.putExtra(AccountManager.KEY_AUTHTOKEN, "")
        cancelTimer()
        setResult(0, intentLogin)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cancelTimer()
        onLeftIconInActionBarClicked()
    }

    fun apiObservers() {
        viewModel.verifySuccess.observe(
            this,
            androidx.lifecycle.Observer<ApiResultPorting<OtpSecondStepEntities>> { result ->
                result?.let {
                    // Success needs both the result flag and non-null entities. Anything else goes
                    // to the failure branch.
                    if (it.result && it.entities != null) {
                        // The response name is used only when the profile has neither a name nor a
                        // last name, so an existing name is kept.
                        if (profileDto.name == null && profileDto.lastName == null) {
                            profileDto.name = it.entities?.logenInResponse?.name
                        }
                        profileDto.userName = it.entities?.logenInResponse?.userName
                        ProfilePresenter.add(profileDto)
                        val authToken = AuthenticationToken(this)
                        // The phone number is the account name, and the intent also holds the
                        // account type, token and user name. Its extras become the authenticator
                        // result and are passed to saveLoginData.
                        val intent = Intent()
                        intent.putExtra(
                            AccountManager.KEY_ACCOUNT_NAME,
                            profileDto.phone
                        )
                        intent.putExtra(
                            AccountManager.KEY_ACCOUNT_TYPE,
                            AuthenticationToken.AUTH_TOKEN_TYPE
                        )
                        intent.putExtra(
                            AccountManager.KEY_AUTHTOKEN,
                            it.entities?.logenInResponse?.token
                        )
                        intent.putExtra(
                            AuthenticationToken.USER_NAME,
                            it.entities?.logenInResponse?.userName
                        )
                        setAccountAuthenticatorResult(intent.extras)
                        authToken.saveLoginData(intent)
                    } else {
                        // On failure the first server message is shown. When the server sent no
                        // messages, a generic connection error is shown instead.
                        lytEnterOtp.isEnabled = true
                        prgOtp?.visibility = View.GONE
                        it.message?.let { m ->
                            showApiMessage(m[0])
                        } ?: Message.showToastMessage(
                            this,
                            getString(R.string.err_connecting_to_server),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            })
        viewModel.requestOtpSuccess.observe(
            this,
            androidx.lifecycle.Observer<ApiResultPorting<OtpFirstStepEntities>> { result ->
                result?.let {
                    // Nothing happens when success is null. True stores the new step id; false
                    // shows the server message or the generic error.
                    it.entities?.success?.let { success ->
                        if (success) {
                            otpSecondStepId = it.entities?.id.toString()
                        } else {
                            it.message?.let { m ->
                                showApiMessage(m[0])
                            } ?: Message.showToastMessage(
                                this,
                                getString(R.string.err_connecting_to_server),
                                Toast.LENGTH_SHORT
                            )
                        }
                    }
                }
            })
        // Any error, including a null one, re-enables all controls and hides the progress
        // indicator before the message is chosen.
        viewModel.error.observe(this,
            androidx.lifecycle.Observer<String> {
                txtResendOtp.isEnabled = true
                lytResendOtp.isEnabled = true
                lytEnterOtp.isEnabled = true
                prgOtp.visibility = View.GONE
                if (it != null) {
                    when {
                        "NoInternet" == it -> {
                            showToastMessage(getString(R.string.alert_no_internet), Toast.LENGTH_LONG)
                        }
                        "SocketTimeoutException" == it -> {
                            showToastMessage(
                                getString(
                                    R.string.error_connecting_to_server,
                                    "100E"
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                        "SocketException" == it -> {
                            showToastMessage(
                                getString(
                                    R.string.error_connecting_to_server,
                                    "101E"
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                        "Proxy" == it -> {
                            showToastMessage(
                                getString(
                                    R.string.error_connecting_to_server,
                                    "102E"
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                        "Unknown" == it -> {
                            showToastMessage(
                                getString(
                                    R.string.error_connecting_to_server,
                                    "103E"
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                        // The "ERROR:" prefix is six characters long and is stripped. For example,
                        // "ERROR:404" shows 404 in the server-error text.
                        it.startsWith("ERROR:") -> {
                            showToastMessage(
                                getString(
                                    R.string.error_connecting_to_server,
                                    it.substring(6)
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                        else -> {
                            // Any other non-null error string is reported as a wrong code.
                            showToastMessage(getString(R.string.str_wrong_otp), Toast.LENGTH_LONG)
                        }
                    }
                }
            })
    }
}
