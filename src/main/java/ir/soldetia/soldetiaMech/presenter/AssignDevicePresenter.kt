/*
 * Turns a server response code into user-facing text in two forms: a resolved string, which needs
 * a Context, and a string resource id. Both overloads map the same four ResponseMessage ids to
 * fixed strings. Only the id form also handles OPERATION_SUCCESS, and it falls back to
 * R.string.unknown.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.services.models.ResponseMessage

object AssignDevicePresenter {
    fun getMessageById(context: Context?, message: String?): String {
        try {
            // A null context, like a null or empty message, yields the literal "Unknown".
            context ?: return "Unknown"
            if (!message.isNullOrEmpty()) {
                // An unmatched message is treated as a string resource name. If no such resource
                // exists, getIdentifier gives 0 and getString(0) throws, so the catch returns the
                // raw message; for example "foo" comes back as "foo".
                val strId = when {
                    message == ResponseMessage.DUPLICATE_DATA.id -> R.string.only_the_device_owner_can_activate_it
                    message == ResponseMessage.ACCESS_DENY.id -> R.string.you_do_not_have_permission_to_access_this_car
                    message == ResponseMessage.OPERATION_FAILED.id -> R.string.no_definite_answer_was_received

                    message == ResponseMessage.NOT_FOUND.id -> R.string.no_activation_code_found
                    else -> context.resources.getIdentifier(
                            message,
                            "string",
                            context.packageName
                        )
                }

                return context.getString(strId)
            }


            return "Unknown"

        } catch (e: Exception) {
            return message!!
        }
    }

    /**
     * Never throws: null, empty and unrecognised messages all map to R.string.unknown.
     */
    fun getMessageById(message: String?): Int {
        try {

            if (message.isNullOrEmpty()) {
                return R.string.unknown
            }

            return when {
                message == ResponseMessage.OPERATION_SUCCESS.id -> R.string.operation_success
                message == ResponseMessage.DUPLICATE_DATA.id -> R.string.only_the_device_owner_can_activate_it
                message == ResponseMessage.ACCESS_DENY.id -> R.string.you_do_not_have_permission_to_access_this_car
                message == ResponseMessage.OPERATION_FAILED.id -> R.string.no_definite_answer_was_received
                message==ResponseMessage.NOT_FOUND.id-> R.string.no_activation_code_found
                else -> R.string.unknown
            }

        } catch (e: Exception) {
            return R.string.unknown
        }
    }

}
