/*
 * Drives the sign-up screen: it collects first name, last name and an optional password, signs the
 * user up, then starts phone verification. A click on the enter button is validated locally and
 * sent through SignUpViewModel. The result comes back on LiveData observers, and success chains
 * into a second call that requests a one-time code. That call's success opens OtpVerifyActivity.
 * profileDto supplies the phone number to both calls, and the enter button and progress bar are
 * toggled around each request.
 */
package ir.soldetia.soldetiaMech.auth

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.databinding.ActRegisterBinding
import ir.soldetia.soldetiaMech.presenter.FirebaseHandler
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.EditTextEx
import ir.soldetia.soldetiaMech.view.TextViewEx
import ir.soldetia.soldetiaMech.viewmodel.SignUpViewModel

class RegisterActivity : BaseActionbarActivity() {


    private lateinit var verifyActivityIntent: Intent
    private lateinit var signUpViewModel: SignUpViewModel
    private lateinit var registerActivityBinding: ActRegisterBinding
    private lateinit var profileDto: ProfileDto
    /**
     * Observers are registered before the layout is inflated. bindUI must run before
     * setupProfileDto, because setupProfileDto looks up txtMobileNumber in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideActionbar()

        setupViewModels()
        observers()
        bindUI()
        setupProfileDto()
    }

    private fun bindUI() {
        registerActivityBinding = DataBindingUtil.setContentView(this, R.layout.act_register)
        registerActivityBinding.lifecycleOwner = this

        // enter
        findViewById<RelativeLayout>(R.id.lytEnter).setOnClickListener {
            val name = findViewById<EditTextEx>(R.id.edt_name).text.toString()
            val lastName = findViewById<EditTextEx>(R.id.edt_last_name).text.toString()
            val password = findViewById<EditTextEx>(R.id.edtPassword).text.toString()
            // The policy check runs on every click, even when the name checks below fail. Its null
            // result means the password is acceptable.
            val passwordHintResource = signUpViewModel.isPasswordByPolicy(password, name, lastName)
            // Branches are tried in order. For example, "Al"/"Rezaei" shows the first-name toast.
            // "Ali"/"Rezaei" with an empty password registers without a password. "Ali"/"Rezaei"
            // with a password that has a policy hint matches no branch, so nothing is sent.
            when {
                name.length < 3 -> showToastMessage(getString(R.string.insert_correct_fname), 0)
                lastName.length < 3 -> showToastMessage(getString(R.string.insert_correct_lname), 0)
                password.isEmpty() && name.length >= 3 && lastName.length >= 3 -> register()
                passwordHintResource == null -> register()
            }
            // Runs after every branch, so the hint is shown or cleared on each click, whichever
            // branch was taken.
            setPasswordHint(passwordHintResource)
        }

        // toggle password visibility
        findViewById<ImageView>(R.id.imgEye).setOnClickListener {
            val edtPasswordReg = findViewById<EditTextEx>(R.id.edtPassword)
            // When the input type is 129, the field switches to plain text with the eye_on icon.
            // Any other type is set to 129 with eye_off. The font is reapplied in both cases
            // because changing the input type can reset the typeface.
            when (edtPasswordReg.inputType) {
                129 -> {
                    edtPasswordReg.inputType = InputType.TYPE_CLASS_TEXT
                    edtPasswordReg.typeface =
                        Typeface.createFromAsset(
                            assets,
                            "fonts/iranYekanRegularFaNum.ttf"
                        )
                    findViewById<ImageView>(R.id.imgEye).setImageResource(R.drawable.eye_on)
                }
                else -> {
                    edtPasswordReg.inputType = 129
                    edtPasswordReg.typeface =
                        Typeface.createFromAsset(
                            assets,
                            "fonts/iranYekanRegularFaNum.ttf"
                        )
                    findViewById<ImageView>(R.id.imgEye).setImageResource(R.drawable.eye_off)
                }
            }
        }
    }

    private fun setupProfileDto() {
        profileDto = ProfilePresenter.get()
        // A stored profile without an id is replaced by an empty ProfileDto, whose phone is then
        // shown in the description and later checked in register().
        if (profileDto.id.isNullOrEmpty())
            profileDto = ProfileDto()

        findViewById<TextViewEx>(R.id.txtMobileNumber).text =
            resources.getString(R.string.register_description, profileDto.phone)
    }

    private fun setupViewModels() {
        signUpViewModel = ViewModelProviders.of(this).get(SignUpViewModel::class.java)
    }

    private fun observers() {
        // A non-null payload means sign-up succeeded. Its token initialises the service layer and
        // the Firebase token is saved before the code request starts. A null payload only
        // re-enables the button and hides the progress bar.
        signUpViewModel.signUpPayload.observe(this, Observer {
            if (it != null) {
                ServicesPorting.getInstance().init(it.token)
                FirebaseHandler.persistToken()
                gotoVerify()
            } else
                run {
                    findViewById<RelativeLayout>(R.id.lytEnter).isEnabled = true
                    findViewById<ProgressBar>(R.id.prgLogin).visibility = View.GONE
                }
        })

        // The button is re-enabled whatever the result. Navigation happens only when success is
        // true, and null or false leaves the user on this screen.
        signUpViewModel.otpFirstStepPayload.observe(this, Observer {
            findViewById<RelativeLayout>(R.id.lytEnter).isEnabled = true
            findViewById<ProgressBar>(R.id.prgLogin).visibility = View.GONE
            if (it?.success != null && it.success != null && it.success!!) {
                // The waiting-for-SMS flag is set before the verify screen opens.
                SystemPrefs.getInstance().setIsWaitingForSms(true)
                verifyActivityIntent = Intent(baseContext, OtpVerifyActivity::class.java)
                verifyActivityIntent.putExtra(AuthenticationToken.REQ_CODE, AuthenticationToken.REQ_REGISTER)
                // The payload id is passed as a string under otpSecondStepId for the verify
                // screen's second step.
                verifyActivityIntent.putExtra("otpSecondStepId", it.id.toString())
                startActivity(verifyActivityIntent)
                finish()
            }
        })

        signUpViewModel.message.observe(this, Observer {
            if (!it.isNullOrEmpty())
                try {
                    // The message is first treated as a string resource name. When no such
                    // resource exists, getIdentifier returns 0, getString throws, and the raw
                    // message is shown instead.
                    val id = resources.getIdentifier(it, "string", packageName)
                    showToastMessage(getString(id), 0)
                } catch (e: Exception) {
                    showToastMessage(it, 0)
                }
        })
    }

    /**
     * A null argument hides the hint. Otherwise the argument is a string resource id, shown as the
     * hint text.
     */
    private fun setPasswordHint(passwordHintResource: Int?) {
        if (passwordHintResource == null)
            registerActivityBinding.passwordHint.visibility = View.GONE
        else {
            registerActivityBinding.passwordHint.text = getString(passwordHintResource)
            registerActivityBinding.passwordHint.visibility = View.VISIBLE
        }
    }

    private fun gotoVerify() {
        // The button stays enabled while the code request is in flight, but the progress bar is
        // left visible until otpFirstStepPayload arrives.
        findViewById<RelativeLayout>(R.id.lytEnter).isEnabled = true
        signUpViewModel.verifyPhoneNumber(profileDto.phone)
    }

    private fun register() {
        val phone = this.profileDto.phone
        val name = findViewById<EditTextEx>(R.id.edt_name).text.toString()
        val lastName = findViewById<EditTextEx>(R.id.edt_last_name).text.toString()
        val password = findViewById<EditTextEx>(R.id.edtPassword).text.toString()
        val passwordAgain = findViewById<EditTextEx>(R.id.edtPassword).text.toString()
        // An empty phone stops sign-up before any request, with the button still enabled.
        if (TextUtils.isEmpty(phone)) {
            showToastMessage(getString(R.string.empty_username), 0)
            return
        }

        // The button stays disabled until one of the observers re-enables it.
        findViewById<RelativeLayout>(R.id.lytEnter).isEnabled = false
        findViewById<ProgressBar>(R.id.prgLogin).visibility = View.VISIBLE
        // The phone is passed for both of the first two parameters. Empty passwords are sent as
        // null so that the server receives no password.
        signUpViewModel.signUp(
            phone, phone, name, lastName, null
            , if (password.isEmpty()) null else password
            , if (passwordAgain.isEmpty()) null else password
        )
    }
}
