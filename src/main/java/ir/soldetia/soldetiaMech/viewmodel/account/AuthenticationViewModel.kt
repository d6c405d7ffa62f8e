/*
 * Supports the phone-number login screen. It keeps parallel country-name and dial-code arrays,
 * normalizes and checks numbers for the "+98" entry, and asks the server whether a user exists.
 * That server result reaches the UI through payload. It also loads flag bitmaps from the app
 * assets, with a fallback image when a flag is missing.
 */
package ir.soldetia.soldetiaMech.viewmodel.account

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.MutableLiveData

import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.CheckUserResult
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

import java.io.IOException

class AuthenticationViewModel : BaseViewModel() {
    val payload = MutableLiveData<ApiResultPorting<CheckUserResult>>()
    /**
     * countryName and countryCode line up by index, so index 1 pairs "Iraq" with "+964". The two
     * arrays must stay the same length and order.
     */
    val countryName: Array<String> = arrayOf(
        "ایران",
        "Iraq",
        "Turkey",
        "Azerbaijan",
        "Egypt",
        "Afghanistan",
        "Syria"
    )
    val countryCode: Array<String> =
        arrayOf("+98", "+964", "+90", "+994", "+20", "+93", "+963")

    /**
     * Only the "+98" code gets a leading zero. For example, ("+98", "9121234567") gives
     * "09121234567". Other codes, or empty input, return the value unchanged, with null turned
     * into "". The trim is used only for the check, and the returned value keeps any spaces.
     */
    fun getMobileNumber(countryCode: String?, value: String?): String {
        if (countryCode.isNullOrEmpty() || value.isNullOrEmpty() || countryCode != "+98") {
            return value ?: ""
        }
        return if (value.trim().startsWith('0'))
            value
        else
            "0$value"
    }

    fun checkUserExist(mobileNumber: String) {
        ServicesPorting.getInstance().checkUser(mobileNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    // The chain runs on io, so postValue is needed. On error, payload receives
                    // null, and observers must treat null as failure.
                    payload.postValue(it)
                },
                {
                    handleError(it as Exception)
                    payload.postValue(null)
                }
            ).apply {
                addDisposableItem(this)
            }
    }

    @Suppress("SameParameterValue")
    private fun getInvalidFlag(context: Context): Bitmap? = try {
        val assetManager = context.resources.assets
        val istr = assetManager.open("flags/invalid_flag.png")
        istr.use { BitmapFactory.decodeStream(it) }
    } catch (ex: IOException) {
        ex.printStackTrace()
        null
    }

    /**
     * Opens "flags/flag_<s>.png", and use closes the stream. If it is missing, it falls back to
     * the invalid flag, which itself gives null when absent.
     */
    fun getFlag(s: CharSequence, context: Context): Bitmap? = try {
        val assetManager = context.resources.assets
        val istream = assetManager.open("flags/flag_$s.png")
        istream.use { BitmapFactory.decodeStream(it) }
    } catch (ex: IOException) {
        ex.printStackTrace()
        getInvalidFlag(context)
    }

    /**
     * Always true for codes other than "+98". For "+98" it needs 11 digits starting with 09, so
     * "9121234567" fails until getMobileNumber adds the zero.
     */
    fun isValidPhoneNumber(countryCode: String, mobileNumber: String) = countryCode != "+98" || "^09[0-9]{9}$".toRegex().matches(mobileNumber)

}
