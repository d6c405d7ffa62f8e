/*
 * Adds a Context extension that turns a numeric API result code into a localized string resource
 * and shows it as a toast with the bg_toast background. The toast is short unless the caller
 * passes another duration.
 */
package ir.soldetia.soldetiaMech.util

import android.content.Context
import android.widget.LinearLayout
import android.widget.Toast

import ir.soldetia.soldetiaMech.R

fun Context.showApiMessage(message: Int, duration: Int = Toast.LENGTH_SHORT) {
    val messageText: String? =
        when (message) {
            1 -> getString(R.string.operation_success)
            2 -> getString(R.string.operation_failed)
            3 -> getString(R.string.access_deny)
            4 -> getString(R.string.invalid_data)
            5 -> getString(R.string.without_owner_device)
            6 -> getString(R.string.invalid_device)
            7 -> getString(R.string.invalid_recaptcha)
            8 -> getString(R.string.invalid_operation)
            9 -> getString(R.string.invalid_user)
            10 -> getString(R.string.time_expired)
            11 -> getString(R.string.subscription_expired)
            12 -> getString(R.string.duplicate_data)
            13 -> getString(R.string.invalid_workflow)
            14 -> getString(R.string.not_found)
            15 -> getString(R.string.impossible_operation)
            16 -> getString(R.string.external_server_response)
            17 -> getString(R.string.vehicle_not_found)
            18 -> getString(R.string.user_not_found)
            19 -> getString(R.string.user_info_null)
            20 -> getString(R.string.data_server_null_setting)
            21 -> getString(R.string.invalid_token)
            22 -> getString(R.string.invalid_request)
            23 -> getString(R.string.null_setting)
            24 -> getString(R.string.invalid_user_password)
            25 -> getString(R.string.not_activated_user)
            else -> null
        }

    // A null text means the code was unknown, so nothing is shown at all. Unlike
    // Message.showToastMessage, only the background is restyled, and the text keeps the default
    // toast look.
    messageText?.let {
        val toast = Toast.makeText(this, messageText, duration)
        val toastLayout = toast.view as LinearLayout
        toastLayout.setBackgroundResource(R.drawable.bg_toast)
        toast.show()
    }

}
