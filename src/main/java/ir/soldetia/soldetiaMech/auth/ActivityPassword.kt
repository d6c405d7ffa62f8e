/*
 * Collects a password for the stored profile's phone number and signs in through
 * ActivityPasswordViewModel. onCreate loads the profile, wires the back, login and visibility
 * buttons and a keyboard listener, then calls observers so the ViewModel's success and error
 * LiveData decide the outcome. A valid tap disables login and shows progress; the observers then
 * either save the returned name, user name and token through ProfilePresenter,
 * setAccountAuthenticatorResult and AuthenticationToken, or re-enable login and show a message.
 * profileDto is shared by the click handler and the success observer.
 */
package ir.soldetia.soldetiaMech.auth

import android.accounts.AccountManager
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.databinding.ActAuthPasswordBinding
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.Message
import ir.soldetia.soldetiaMech.util.showApiMessage
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.viewmodel.ActivityPasswordViewModel

import kotlinx.android.synthetic.main.act_auth_password.*

class ActivityPassword : BaseActionbarActivity() {
    // Assigned in onCreate before observers attaches to its LiveData, so both observers can use
    // it.
    lateinit var viewModel: ActivityPasswordViewModel
    lateinit var profileDto: ProfileDto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideActionbar()
        val binding = DataBindingUtil.setContentView<ActAuthPasswordBinding>(this, R.layout.act_auth_password)
        viewModel = ViewModelProviders.of(this).get(ActivityPasswordViewModel::class.java)
        binding.passwordViewModel = viewModel
        binding.lifecycleOwner = this
        profileDto = ProfilePresenter.get()
        // A stored profile with a null or empty id is swapped for a fresh ProfileDto, and its
        // phone is what the prompt shows and signin sends.
        if (StringExtension.isNullOrEmpty(profileDto.id)) {
            profileDto = ProfileDto()
        }
        btnBack.setOnClickListener {
            finish()
        }
        txt_phone_info.text = getString(R.string.enter_password, profileDto.phone)

        lytLogin.setOnClickListener {

            // Needs at least six characters: "abcde" (5) only shows the min_password toast and
            // sends no request.
            if (edt_password.text.toString().length > 5) {
                // Re-enabled only by the failure branch or the error observer; after a successful
                // sign-in the button stays disabled.
                lytLogin.isEnabled = false
                pass_prg.visibility = View.VISIBLE
                viewModel.signin(profileDto.phone, edt_password.text.toString())
            } else {
                runOnUiThread {
                    showToastMessage(
                            getString(R.string.min_password),
                            0
                    )
                }
            }

        }

        img_eye.setOnClickListener {

            // Toggles between input type 129 and plain TYPE_CLASS_TEXT, swapping the eye icon; the
            // same asset font is set in both branches so the text keeps one typeface.
            if (edt_password.inputType == 129) {
                edt_password.inputType = (InputType.TYPE_CLASS_TEXT)
                edt_password.typeface = Typeface.createFromAsset(
                        assets,
                        "fonts/iranYekanRegularFaNum.ttf"
                )
                img_eye.setImageResource(R.drawable.eye_on)
            } else {
                edt_password.inputType =
                        129
                edt_password.typeface = Typeface.createFromAsset(
                        assets,
                        "fonts/iranYekanRegularFaNum.ttf"
                )
                img_eye.setImageResource(R.drawable.eye_off)
            }
        }

        // Hide the logo while the soft keyboard takes up the screen
        val contentView = password_root
        contentView.getViewTreeObserver().addOnGlobalLayoutListener {
            val r = Rect()
            password_root.getWindowVisibleDisplayFrame(r)
            // Height hidden by the keyboard: with a 2000 px root and a 1200 px visible frame,
            // heightDiff is 800, above 500, so the logo is hidden.
            val heightDiff = password_root.getRootView().getHeight() - (r.bottom - r.top)
            if (heightDiff > 500) {

                imgLogo.visibility = View.GONE
            } else {
                imgLogo.visibility = View.VISIBLE
            }
        }

        observers()
    }

    fun observers() {
        viewModel.success.observe(this@ActivityPassword, Observer {
            // Progress is hidden before the null check, so even a null value clears it.
            pass_prg.visibility = View.GONE
            it?.let {
                if (it.result && it.entities != null) {
                    // The returned name is used only when the profile has neither name nor last
                    // name, so an existing name is kept.
                    if (profileDto.name == null && profileDto.lastName == null) {
                        profileDto.name = it.entities?.logenInResponse?.name
                    }
                    profileDto.userName = it.entities?.logenInResponse?.userName
                    ProfilePresenter.add(profileDto)

                    val token = AuthenticationToken(this@ActivityPassword)
                    val intent = Intent()
                    intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, profileDto!!.phone)
                    intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, AuthenticationToken.AUTH_TOKEN_TYPE)
                    intent.putExtra(AccountManager.KEY_AUTHTOKEN, it.entities?.logenInResponse?.token)
                    intent.putExtra(AuthenticationToken.USER_NAME, it.entities?.logenInResponse?.userName)
                    // The same extras go to the account authenticator result and to saveLoginData,
                    // carrying phone, token type, token and user name.
                    setAccountAuthenticatorResult(intent.extras)


                    token!!.saveLoginData(intent)
                } else {
                    // Failure covers result false or null entities; login is made tappable again.
                    lytLogin.isEnabled = true
                    pass_prg.visibility = View.GONE
                    // Shows only the first API message; with no message list, the connection error
                    // toast is shown.
                    it.message?.let {
                        showApiMessage(it.get(0))
                    } ?: run {
                        Message.showToastMessage(
                                this@ActivityPassword,
                                getString(R.string.err_connecting_to_server),
                                0
                        )
                    }
                }
            }
        })
        // Transport failures restore the button and hide progress like an API failure, but always
        // show the connection error text.
        viewModel.error.observe(this@ActivityPassword, Observer {
            runOnUiThread {
                lytLogin.isEnabled = true
                pass_prg.visibility = View.GONE
                showToastMessage(
                        getString(R.string.err_connecting_to_server),
                        0
                )
            }
        })

    }
}
