/*
 * Drives the phone-number sign-in screen: it binds AuthenticationViewModel to the layout, lets the
 * user pick a country code from a dialog, validates the typed number and stores it as the only
 * saved profile. It then asks for SMS permissions before having the view model check whether the
 * user exists. Answers arrive through the view model's message and payload LiveData, which are
 * observed in apiObservers. Those observers re-enable the Enter button and route existing users to
 * ActivityLoginSelect and new users to RegisterActivity. Observers are registered in onCreate
 * before initLayout wires the button, so no answer can arrive unobserved.
 */
package ir.soldetia.soldetiaMech.auth

import android.Manifest
import android.accounts.AccountManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.databinding.ActAuthenticationBinding
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.NetworkUtils
import ir.soldetia.soldetiaMech.util.PermissionUtil
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.AuthenticationViewModel
import kotlinx.android.synthetic.main.act_authentication.*

class AuthenticationActivity : BaseActionbarActivity() {
    lateinit var viewModel: AuthenticationViewModel
    private var accountManager: AccountManager? = null
    lateinit var profileDto: ProfileDto
    private val REQUEST_ID_SIGNUP = 1007
    val ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT"
    private val PERMISSION_RECEIVE_SMS_REQUEST_CODE = 0x100
    // Holds the number built in validateForm, so onRequestPermissionsResult can still pass it to
    // checkForm after the permission prompt returns.
    var mobileNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideActionbar()

        val binding: ActAuthenticationBinding = DataBindingUtil.setContentView(this, R.layout.act_authentication)
        viewModel = ViewModelProviders.of(this).get(AuthenticationViewModel::class.java)
        binding.authenticationViewModel = viewModel
        binding.lifecycleOwner = this

        // prepare observers
        apiObservers()

        // read saved user info if any
        profileDto = ProfilePresenter.get()
        // A stored profile without an id is discarded, and an empty ProfileDto is used instead.
        if (StringExtension.isNullOrEmpty(profileDto.id)) {
            profileDto = ProfileDto()
        }

        initLayout()

        edtMobileNumber.setOnClickListener {
            imgLogo.visibility = View.GONE
        }

        // hide the logo while the keyboard is shown
        authenticationRootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            authenticationRootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = authenticationRootView.rootView.height

            // The keypad height is the root height minus the visible frame height, in pixels. For
            // example, a 2000 root and a 1200 frame give 800, which is above 500, so the logo is
            // hidden; a difference of 0 shows it again.
            val keypadHeight = screenHeight - (r.bottom - r.top)

            if (keypadHeight > 500) {
                imgLogo.visibility = View.GONE
            }
            else {
                imgLogo.visibility = View.VISIBLE
            }
        }
    }

    fun initLayout() {
        setFlag(0)                                      // select the first country by default

        lytEnter.setOnClickListener {
            // The form is validated only with a connection; otherwise a long toast is shown and
            // the button stays enabled.
            if (NetworkUtils.isConnected())
                validateForm()
            else {
                showToastMessage(getString(R.string.alert_no_internet), Toast.LENGTH_LONG)
                lytEnter.isEnabled = true
            }
        }

        // country code picker
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        edtCountryCode.setOnClickListener {
            // The keyboard is hidden before the dialog opens; currentFocus may be null, so a new
            // View supplies the token instead.
            val v = currentFocus ?: View(this)
            assert(imm != null)
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
            builder.setTitle(getString(R.string.choose_country))
            // The tapped index goes to setFlag, which indexes countryCode, so countryName and
            // countryCode must share order and length.
            builder.setItems(viewModel.countryName, DialogInterface.OnClickListener { dialog, which ->
                setFlag(which)
            })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        // hasAuthToken is set when no account is stored yet; only then does the form replace the spinner.
        if (AuthenticationToken(this).hasAuthToken) {
            showLogin()
        }
    }

    private fun showLogin() {
        prgWait.visibility = View.GONE
        lytMain.visibility = View.VISIBLE
    }

    private fun validateForm() {
        // The view model joins the country code and typed digits. A valid result becomes both
        // phone and id of the profile and replaces every saved profile.
        mobileNumber = viewModel.getMobileNumber(edtCountryCode.text.toString(), edtMobileNumber.text.toString())
        if (viewModel.isValidPhoneNumber(edtCountryCode.text.toString(), mobileNumber)) {
            profileDto.phone = mobileNumber
            profileDto.id = profileDto.phone
            ProfilePresenter.deleteAll()
            ProfilePresenter.add(profileDto)

            // check Permissions for receiving SMS
            if (!PermissionUtil.checkPermission(this, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)) {
                PermissionUtil.requestPermission(this, PERMISSION_RECEIVE_SMS_REQUEST_CODE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
            }
            else {
                checkForm(mobileNumber)
            }

            // This runs on both permission branches; only the message or payload observers hide
            // the progress and re-enable the button.
            prgLogin.visibility = View.VISIBLE
            lytEnter.isEnabled = false
        }
        else {
            showToastMessage(getString(R.string.str_valid_mobile_number), Toast.LENGTH_LONG)
        }
    }

    // Saves the profile again with the given number, then starts the existence check whose answer
    // comes back through payload or message.
    private fun checkForm(mobileNumber: String) {
        // save Profile
        profileDto.phone = mobileNumber
        ProfilePresenter.deleteAll()
        ProfilePresenter.add(profileDto)

        // check user exist or not ...
        viewModel.checkUserExist(mobileNumber)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_RECEIVE_SMS_REQUEST_CODE) {
            // Granted or denied, checkForm still runs, so the lookup proceeds without SMS
            // permissions.
            if (PermissionUtil.isPermissionGranted(permissions, grantResults, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)) {
                showToastMessage(getString(R.string.str_permission_sms_granted), Toast.LENGTH_SHORT)
            }
            else {
                showToastMessage(getString(R.string.str_permission_sms_denied), Toast.LENGTH_SHORT)
            }

            checkForm(mobileNumber)
        }
    }

    // Picks entry which from countryCode, writes it into the field and shows the bitmap
    // viewModel.getFlag returns for it; an index past the list size throws.
    fun setFlag(which: Int) {
        val countryCode = viewModel.countryCode.toList()
        val countryCodeValue = countryCode[which]
        edtCountryCode.setText(countryCodeValue)
        val bitmap = viewModel.getFlag(countryCodeValue, this)
        imgCountryFlag.setImageBitmap(bitmap)
    }

    fun apiObservers() {
        viewModel.message.observe(this, Observer {
            prgLogin.visibility = View.GONE
            lytEnter.isEnabled = true
            if (!StringExtension.isNullOrEmpty(it)) {
                try {
                    // The message is treated as a string resource name. An unknown name yields 0,
                    // getString then throws, and the catch shows the raw text.
                    val messageId = resources.getIdentifier(it, "string", packageName)
                    showToastMessage(getString(messageId), Toast.LENGTH_SHORT)
                }
                catch (ex: Exception) {
                    showToastMessage(it, Toast.LENGTH_SHORT)
                }
            }
        })

        viewModel.payload.observe(this, Observer {
            prgLogin.visibility = View.GONE
            lytEnter.isEnabled = true

            it?.run {
                // Routing follows the payload: a true result with an existing user opens
                // ActivityLoginSelect with isPasswordDefined. A true result for a new user flags
                // SMS waiting and opens RegisterActivity with REQ_FORGOT_OTP. A false result falls
                // through to the error toast. entities is only read when result is true.
                if (result && entities!!.exist) {
                    val intent = ActivityLoginSelect.newInstance(this@AuthenticationActivity.baseContext, entities!!.isPasswordDefined)
                    startActivity(intent)
                    checkNetworkConnectionErrorCount()
                    return@Observer
                }
                else if (result && !entities!!.exist) {
                    SystemPrefs.getInstance().setIsWaitingForSms(true)
                    val registerActivity = Intent(SoldeTiaApplication.getInstance(), RegisterActivity::class.java)
                    registerActivity.putExtra(AuthenticationToken.REQ_CODE, AuthenticationToken.REQ_FORGOT_OTP)
                    startActivity(registerActivity)
                    checkNetworkConnectionErrorCount()
                    return@Observer
                }
                runOnUiThread {
                    showToastMessage(getString(R.string.error_connecting_to_server), Toast.LENGTH_SHORT)
                }
            }
            // Reached for a false result or a null payload; the other two branches call this
            // themselves before returning.
            checkNetworkConnectionErrorCount()
        })
    }
}
