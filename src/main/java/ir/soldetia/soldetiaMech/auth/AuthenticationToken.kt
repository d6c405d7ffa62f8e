/*
 * Logs the user in through the Android AccountManager. On construction it takes the first account
 * of type AUTH_TOKEN_TYPE, copies its name and user data into the shared profile, requests a sync
 * and asks for an auth token without blocking. GetTokenCallBack then hands that token to the
 * service singletons, stores the Firebase token, restarts the app at StartUpActivity and schedules
 * sync works. saveLoginData stores an account taken from a login result intent and reruns the same
 * lookup. It relies on accountManager having been set by construction.
 */
package ir.soldetia.soldetiaMech.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.StartUpActivity
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.SoldeTiaServices
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.sync.SyncManager
import ir.soldetia.soldetiaMech.communication.sync.service.AuthorizeServices
import ir.soldetia.soldetiaMech.presenter.FirebaseHandler
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.log.Logger

import java.io.IOException

/**
 * class to get authToken from AccountManager.
 */
class AuthenticationToken(activity: Activity)
{
    /**
     * Starts from the profile held by ProfilePresenter. The init block swaps it for a fresh
     * ProfileDto when that profile has no id, so fields of an unsaved profile are not carried
     * over.
     */
    var profileDto: ProfileDto = ProfilePresenter.get()
    var hasAuthToken: Boolean = false
    val activity: Activity = activity
    companion object {
        val REQ_CODE: String = "req_code"
        val REQ_REGISTER = "reg_register"
        val REQ_FORGOT_OTP = "req_forgot_otp"
        val AUTH_TOKEN_TYPE: String = "soldetiaMech"
        val USER_NAME: String = "user_name"
        val REFERRAL_CODES: String = "referral_codes"
        val AUTHORITY: String = "ir.soldetia.soldetiaMech.auth.StubProvider"
    }

    /**
     * Always set by the getAuthToken call in init, which is why later uses dereference it with !!.
     */
    private var accountManager: AccountManager? = null

    init
    {
        if (StringExtension.isNullOrEmpty(profileDto.id))
            profileDto = ProfileDto()

        if (accountManager == null)
            accountManager = AccountManager.get(activity)

        // Creating this object can already start a sync, a token request and, through the
        // callback, a switch to StartUpActivity.
        getAuthToken(accountManager!!)
    }

    /**
     * get authToken using user_name and PhoneNumber and referral codes.
     *
     * @return true if an account exists and its authToken was requested
     */
    fun getAuthToken(_accountManager: AccountManager?): Boolean
    {
        // A null argument falls back to the activity's manager, and the stored manager is replaced
        // either way.
        this.accountManager = _accountManager ?: AccountManager.get(activity)

        // When several accounts of this type exist, only the first is used.
        val accountName = accountManager!!.getAccountsByType(AUTH_TOKEN_TYPE)

        if (accountName.isNotEmpty())
        {
            syncImmediately(accountName[0])
            val userName: String? = this.accountManager!!.getUserData(accountName[0], USER_NAME)
            val referralCodes = this.accountManager!!.getUserData(accountName[0], REFERRAL_CODES)
            // The profile's phone is taken from the account name.
            profileDto.phone = accountName[0].name
            profileDto.referralCode = referralCodes
            profileDto.userName = userName
            ProfilePresenter.add(profileDto)

            // Because the activity is passed, AccountManager can show any login screen the
            // authenticator asks for by itself. With a null handler, the callback runs on the main
            // thread.
            this.accountManager!!.getAuthToken(accountName[0], AUTH_TOKEN_TYPE, null,
                activity, GetTokenCallBack(activity), null)
            hasAuthToken = false
        }
        else
        {
            hasAuthToken = true
            return false
        }
        // True only means the request was sent; the token arrives later in GetTokenCallBack.
        return true
    }

    fun syncImmediately(account: Account?)
    {
        val bundle = Bundle()
        // Both flags make the sync run now, ignoring the backoff and the automatic-sync setting.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        ContentResolver.requestSync(account, AUTHORITY, bundle)
    }

    private class GetTokenCallBack(val activity: Activity) :
        AccountManagerCallback<Bundle> {

        override fun run(result: AccountManagerFuture<Bundle>) {
            try {
                // Reading result blocks until the request finishes and throws the exceptions
                // caught below.
                val authTokenBundle = result.result as Bundle
                val userToken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN)

                // The same token initializes all three service singletons before any screen that
                // may call them is opened.
                ServicesPorting.getInstance()
                    .init(userToken)
                AuthorizeServices.getInstance().init(userToken)
                SoldeTiaServices.getInstance().init(userToken)

                FirebaseHandler.persistToken()

                val intent = Intent(activity, StartUpActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack, so StartUpActivity
                // becomes the only activity.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                activity.finish()
                // Works are created only after navigation, so an exception in an earlier step
                // skips them.
                SyncManager().createWorks()
            } catch (e: AuthenticatorException) {
                Logger.getInstance().error(activity
                    .getString(R.string.log_err_auth_exception_in_authenticator),
                    e
                )
            } catch (e: IOException) {
                Logger.getInstance().error(activity
                    .getString(R.string.log_err_io_exception_in_authenticator),
                    e
                )
            } catch (e: OperationCanceledException) {
                Logger.getInstance().error(activity
                    .getString(R.string.log_err_operation_exception_in_authenticator),
                    e
                )
            } catch (e: Exception) {
                // Any other exception is only logged, and the user stays on the current screen.
                Logger.getInstance().error(activity
                    .getString(R.string.log_err_general_exception_in_authenticator),
                    e
                )
            }
        }
    }

    /********** save username and referral codes as extra data  */

    fun saveLoginData(intent: Intent) {
        val userName: String? = intent.getStringExtra(USER_NAME)
        val referralCodes = intent.getStringExtra(REFERRAL_CODES)

        val userData = Bundle()
        userData.putString(USER_NAME, userName)
        userData.putString(REFERRAL_CODES, referralCodes)

        /********  Save login datas for authenticator *********/

        val uaccount = Account(
            intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
            intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
        )

        // Storing this token under AUTH_TOKEN_TYPE lets the final getAuthToken call be answered
        // from AccountManager's token cache.
        val tokenPass = intent
            .getStringExtra(AccountManager.KEY_AUTHTOKEN)

        // This returns false when the account already exists. Sync settings are then left as they
        // are, but its user data and the token below are still overwritten.
        if (accountManager!!.addAccountExplicitly(uaccount, null, userData))
        {
            // These sync settings are applied only when the account is new.
            ContentResolver.setIsSyncable(uaccount, AUTHORITY, 1)
            ContentResolver.setSyncAutomatically(uaccount, AUTHORITY, true)
        }
        else
        {
            // For an existing account, the stored user data is replaced with the values from the
            // intent.
            accountManager!!.setUserData(uaccount, USER_NAME, userName)
            accountManager!!.setUserData(uaccount, REFERRAL_CODES, referralCodes)
        }

        accountManager!!.setAuthToken(uaccount, AUTH_TOKEN_TYPE, tokenPass)

        // The lookup now finds the account and carries on as at startup, with sync, token request
        // and navigation.
        getAuthToken(accountManager!!)
    }
}
