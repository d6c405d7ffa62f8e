/*
 * Supports a phone sign-in screen by formatting and validating mobile numbers per country code,
 * asking the service whether a user exists, and loading country flag images from assets.
 * countryName and countryCode are parallel arrays, and index 0 ("+98") gets special handling in
 * both number methods. checkUserExist posts the service result to payload from a background
 * thread. On failure it reports the error through handleError and posts null. getFlag falls back
 * to getInvalidFlag, which returns null if that asset is also missing.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.CheckUserResult
import java.io.IOException
import java.io.InputStream
import kotlin.text.Regex

class AuthenticationViewModel : BaseViewModel() {
    var payload: MutableLiveData<ApiResultPorting<CheckUserResult>> = MutableLiveData()
        private set

    /**
     * Entries pair by index with countryCode, so both arrays must keep the same order.
     */
    val countryName = arrayOf("ایران", "Iraq", "Turkey", "Azerbaijan", "Egypt", "Afghanistan", "Syria")
    val countryCode = arrayOf("+98", "+964", "+90", "+994", "+20", "+93", "+963")

    fun getMobileNumber(selectedCode: String?, mobileNumber: String?): String {
        return when {
            // With code "+98", "9121234567" becomes "09121234567". A number already starting with
            // 0 is returned unchanged.
            !selectedCode.isNullOrEmpty() && !mobileNumber.isNullOrEmpty() && selectedCode == countryCode[0] -> {
                if (mobileNumber.trim().startsWith('0')) mobileNumber
                else "0$mobileNumber"
            }
            // For any other code the number is returned as given, and a null or empty number gives
            // "".
            mobileNumber.isNullOrEmpty() -> ""
            else -> mobileNumber
        }
    }

    fun checkUserExist(mobileNumber: String) {
        addDisposableItem(
            ServicesPorting.getInstance()
                .checkUser(mobileNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    payload.postValue(it)
                }) {
                    handleError(it as Exception)
                    // A null payload tells observers the check failed.
                    payload.postValue(null)
                }
        )
    }

    fun getFlag(abr: CharSequence, context: Context): Bitmap?{
        try {
            val istr: InputStream = context.resources.assets.open("flags/flag_$abr.png")
            // use closes the asset stream once decoding finishes.
            return istr.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            return getInvalidFlag(context)
        }
    }

    fun getInvalidFlag(context: Context): Bitmap? {
        try {
            val istr: InputStream = context.resources.assets.open("flags/invalid_flag.png")
            return istr.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Only "+98" is checked: the input must be 11 digits starting with "09", as in "09121234567".
     * Any other code accepts every input.
     */
    fun isValidPhoneNumber(flag: String, input: String): Boolean {
        return if (flag == "+98") {
            Regex("^09[0-9]{9}$").matches(input)
        } else true
    }
}
