package ir.soldetia.soldetiaMech.util.permission

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.util.permission.core.PermissionCore
import ir.soldetia.soldetiaMech.util.permission.core.PermissionCore.Companion.PermissionCheckResult

class PermissionManager(
        private val activity: AppCompatActivity,
        private val permissionCallBackInterface: IRequestPermissionCallback
) :
        PermissionCore() {

    /**
     * Holds 1000 until a type has been checked. The same value also marks a type with no request
     * code.
     */
    private var currentPermissionCode: Int = PERMISSION_NOT_IMPLEMENTED

    private lateinit var currentPermissionType: String

    /**
     * Each dialog field is non-null only while its dialog is showing. The show functions do
     * nothing while it is set, so repeated checks never stack duplicate dialogs. Every button
     * handler resets its own field to null.
     */
    private var permissionBlockedDialog: DialogFragment? = null

    private var permissionDialog: DialogFragment? = null

    private var permissionErrorDialog: DialogFragment? = null

    companion object {

        /**
         * Kept outside the 0 to 8 range of request codes, so it never matches a real request.
         */
        private const val PERMISSION_NOT_IMPLEMENTED = 1000

        /**
         * Request code for internet using wi-fi or mobile broadband permission.
         */
        private const val INTERNET_PERMISSION_REQUEST_CODE = 0

        /**
         * Request code for reading sms permission.
         */
        private const val SMS_READ_PERMISSION_REQUEST_CODE = 1

        /**
         * Request code for sending sms permission.
         */
        private const val SMS_SEND_PERMISSION_REQUEST_CODE = 2

        /**
         * Request code for receiving sms permission.
         */
        private const val SMS_RECEIVE_PERMISSION_REQUEST_CODE = 3

        /**
         * Request code for phone call permission.
         */
        private const val CALL_PERMISSION_REQUEST_CODE = 4

        /**
         * Request code for camera permission.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 5

        /**
         * Request code for fine location permission.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 6

        /**
         * Request code for getting permission to read contents of external storage
         */
        private const val STORAGE_READ_PERMISSION_REQUEST_CODE = 7

        /**
         * Request code for getting permission to save contents on external storage
         */
        private const val STORAGE_WRITE_PERMISSION_REQUEST_CODE = 8

        /**
         * Dialog tag for asking permission
         */
        private const val DIALOG_PERMISSION = "Dialog Permission"

        /**
         * Dialog tag for showing notification when permission is blocked
         */
        private const val DIALOG_PERMISSION_BLOCKED = "Dialog Permission Blocked"

        /**
         * Dialog tag for showing notification when permission is not implemented or its check has error
         */
        private const val DIALOG_PERMISSION_ERROR = "Dialog Permission Error"

        /**
         * Exception's message for checkPermissionFor() function when passed permission type is null
         */
        private const val EXCEPTION_PERMISSION_TYPE_NULL =
                "Permission type is null, check the passed permission type."
    }

    /**
     * Entry point. It stores the type and its request code, then either shows the error dialog for
     * an unhandled type or checks the current status. A null type throws IllegalArgumentException.
     * An empty string is not treated as unhandled and goes straight to the status check.
     */
    fun checkPermissionFor(permissionType: String?) {

        if (permissionType == null) {
            throw IllegalArgumentException(EXCEPTION_PERMISSION_TYPE_NULL)
        }

        // Both fields must be set before any check or dialog runs, because every lookup below
        // reads currentPermissionType instead of taking a parameter.
        currentPermissionType = permissionType
        currentPermissionCode = getPermissionCodeFor()

        if ((currentPermissionType.isNotEmpty()) && (currentPermissionCode == PERMISSION_NOT_IMPLEMENTED)) {

            // current permission is NOT implemented yet
            showPermissionErrorDialog()
        }
        else {

            checkPermission()
        }
    }

    /**
     * Call this function right after receiving request permission result
     */
    fun permissionRequestResultReceived() {

        // Rechecks the type stored by the last checkPermissionFor call. Calling this before any
        // checkPermissionFor throws, because the lateinit type is still unset. A result that is
        // still denied shows the ask dialog again.
        checkPermission()
    }

    /**
     * Checks selected permission status and depending on the result either notifies the callback
     * that permission is granted or shows the matching dialog (ask, blocked or error).
     */
    private fun checkPermission() {

        val permissionCheckResult = checkPermission(activity, currentPermissionType)

        // Each result leads to exactly one outcome, and only PERMISSION_GRANTED reaches the
        // callback.
        when (permissionCheckResult){

            PermissionCheckResult.PERMISSION_GRANTED -> {

                permissionCallBackInterface.onPermissionGranted()
            }
            PermissionCheckResult.PERMISSION_DENIED -> {

                showPermissionDialog()
            }
            PermissionCheckResult.PERMISSION_BLOCKED -> {

                showPermissionBlockedDialog()
            }
            PermissionCheckResult.PERMISSION_ERROR -> {

                showPermissionErrorDialog()
            }
        }
    }

    /**
     * Shows permission asking dialog.
     */
    private fun showPermissionDialog() {

        if (permissionDialog == null) {

            val imageResource = getImageResourceFor()
            val titleResource = getTitleResourceFor()
            val contentResource = getContentResourceFor()

            permissionDialog = SoldeTiaDialogBuilder()
                    .setIcon(imageResource)
                    .setTitleResource(titleResource)
                    .setContentResource(contentResource)
                    .setPositiveButtonResource(R.string.str_ok)
                    .setPositiveButtonAction { dialog: Dialog -> onPermissionDialogPositiveClicked(dialog) }
                    .setCloseButtonAction { dialog: Dialog -> onPermissionDialogCloseClicked(dialog) }
                    .build()

            permissionDialog?.show(activity.supportFragmentManager, DIALOG_PERMISSION)
        }
    }

    /**
     * Shows permission dialog when permission blocked.
     */
    private fun showPermissionBlockedDialog() {

        if (permissionBlockedDialog == null) {

            val imageResource = getImageResourceFor()
            val titleResource = getTitleResourceFor()
            val contentResource = getBlockedContentResourceFor()

            permissionBlockedDialog = SoldeTiaDialogBuilder()
                    .setIcon(imageResource)
                    .setTitleResource(titleResource)
                    .setContentResource(contentResource)
                    .setPositiveButtonResource(R.string.str_ok)
                    .setPositiveButtonAction { dialog: Dialog -> onPermissionBlockedDialogPositiveClicked(dialog) }
                    .setCloseButtonAction { dialog: Dialog -> onPermissionBlockedDialogCloseClicked(dialog) }
                    .build()

            permissionBlockedDialog?.show(activity.supportFragmentManager, DIALOG_PERMISSION_BLOCKED)
        }
    }

    /**
     * Shows permission dialog when permission called is not implemented or checkPermission result is error.
     */
    private fun showPermissionErrorDialog() {

        // This dialog has only a close button, so closing it is the only way permissionErrorDialog
        // is cleared.
        if (permissionErrorDialog == null) {

            val imageResource = getImageResourceFor()
            val titleResource = getTitleResourceFor()

            permissionErrorDialog = SoldeTiaDialogBuilder()
                    .setIcon(imageResource)
                    .setTitleResource(titleResource)
                    .setContentResource(R.string.permission_error)
                    .setCloseButtonAction { dialog: Dialog -> onPermissionErrorDialogCloseClicked(dialog) }
                    .build()

            permissionErrorDialog?.show(activity.supportFragmentManager, DIALOG_PERMISSION_ERROR)
        }
    }

    /**
     * this function will be called when user click on positive button of permission dialog
     */
    private fun onPermissionDialogPositiveClicked(dialog: Dialog) {

        val permissionTypeArray = arrayOf(currentPermissionType)
        // The request code is the value mapped in getPermissionCodeFor, for example 5 for CAMERA.
        askPermission(activity, currentPermissionCode, *permissionTypeArray)

        // Cleared before dismissing so that a recheck after the request result can build a new ask
        // dialog.
        permissionDialog = null

        closeDialog(dialog)
    }

    /**
     * this function will be called when user click on positive button of permission blocked dialog
     */
    private fun onPermissionBlockedDialogPositiveClicked(dialog: Dialog) {

        // Instead of requesting again, this sends the user to this app's system settings page to
        // change the permission by hand.
        openAppDetailsInSettings()

        permissionBlockedDialog = null

        closeDialog(dialog)
    }

    /**
     * this function will be called when user click on close button of permission dialog
     */
    private fun onPermissionDialogCloseClicked(dialog: Dialog) {

        permissionDialog = null

        closeDialog(dialog)
    }

    /**
     * this function will be called when user click on close button of permission blocked dialog
     */
    private fun onPermissionBlockedDialogCloseClicked(dialog: Dialog) {

        permissionBlockedDialog = null

        closeDialog(dialog)
    }

    /**
     * this function will be called when user click on close button of permission error dialog
     */
    private fun onPermissionErrorDialogCloseClicked(dialog: Dialog) {

        permissionErrorDialog = null

        closeDialog(dialog)
    }

    private fun closeDialog(dialog: Dialog?) {

        dialog?.dismiss()
    }

    /**
     * This will open application detail page setting for user to manually change permission in settings.
     */
    private fun openAppDetailsInSettings() {

        val appDetailIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val appPackageName = activity.packageName
        // Builds "package:<name>", the form ACTION_APPLICATION_DETAILS_SETTINGS uses to choose
        // which app's page to open.
        val uri = Uri.fromParts("package", appPackageName, null)

        appDetailIntent.data = uri

        activity.startActivity(appDetailIntent)
    }

    /**
     * Returns The user defined code of selected permission type.
     * User defined code in this application for all existed permissions are defined in companion object.
     */
    private fun getPermissionCodeFor(): Int {

        // Each code here must stay distinct because it is the request code passed to
        // askPermission. Any type not listed maps to PERMISSION_NOT_IMPLEMENTED, which leads to
        // the error dialog.
        return when (currentPermissionType) {

            Manifest.permission.INTERNET -> {
                INTERNET_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.READ_SMS -> {
                SMS_READ_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.SEND_SMS -> {
                SMS_SEND_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.RECEIVE_SMS -> {
                SMS_RECEIVE_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.CALL_PHONE -> {
                CALL_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.CAMERA -> {
                CAMERA_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                LOCATION_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                STORAGE_READ_PERMISSION_REQUEST_CODE
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                STORAGE_WRITE_PERMISSION_REQUEST_CODE
            }

            else -> {
                PERMISSION_NOT_IMPLEMENTED
            }
        }
    }

    /**
     * Returns resource identifier of Image of selected permission type.
     */
    private fun getImageResourceFor(): Int {

        // Types that share an icon are grouped, for example all three SMS types. A type outside
        // the nine handled ones gets 0, and that 0 is also what the error dialog receives for an
        // unhandled type.
        return when (currentPermissionType) {

            Manifest.permission.INTERNET -> {
                R.drawable.ic_internet
            }

            Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS -> {
                R.drawable.ic_message
            }

            Manifest.permission.CALL_PHONE -> {
                R.drawable.ic_phone_call
            }

            Manifest.permission.CAMERA -> {
                R.drawable.ic_camera
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.drawable.ic_location
            }

            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.drawable.ic_folder
            }

            else -> 0
        }
    }

    /**
     * Returns resource identifier of Title of selected permission type.
     */
    private fun getTitleResourceFor(): Int {

        // Returns 0 for an unhandled type, like the other lookups. A new type must be added here,
        // in getPermissionCodeFor, and in the other three lookups to get its own code, icon and
        // text.
        return when (currentPermissionType) {

            Manifest.permission.INTERNET -> {
                R.string.permission_internet_title
            }

            Manifest.permission.READ_SMS -> {
                R.string.permission_sms_read_title
            }

            Manifest.permission.SEND_SMS -> {
                R.string.permission_sms_send_title
            }

            Manifest.permission.RECEIVE_SMS -> {
                R.string.permission_sms_receive_title
            }

            Manifest.permission.CALL_PHONE -> {
                R.string.permission_call_title
            }

            Manifest.permission.CAMERA -> {
                R.string.permission_camera_title
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.string.permission_location_title
            }

            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                R.string.permission_storage_read_title
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_storage_write_title
            }

            else -> 0
        }
    }

    /**
     * Returns resource identifier of Content of selected permission type.
     */
    private fun getContentResourceFor(): Int {

        // Text for the ask dialog. It is paired by type with getBlockedContentResourceFor, which
        // supplies the blocked wording.
        return when (currentPermissionType) {

            Manifest.permission.INTERNET -> {
                R.string.permission_internet_content
            }

            Manifest.permission.READ_SMS -> {
                R.string.permission_sms_read_content
            }

            Manifest.permission.SEND_SMS -> {
                R.string.permission_sms_send_content
            }

            Manifest.permission.RECEIVE_SMS -> {
                R.string.permission_sms_receive_content
            }

            Manifest.permission.CALL_PHONE -> {
                R.string.permission_call_content
            }

            Manifest.permission.CAMERA -> {
                R.string.permission_camera_content
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.string.permission_location_content
            }

            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                R.string.permission_storage_read_content
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_storage_write_content
            }

            else -> 0
        }
    }

    /**
     * Returns resource identifier of Blocked Content of selected permission type.
     */
    private fun getBlockedContentResourceFor(): Int {

        // Text for the blocked dialog, one entry per type in the same order as
        // getContentResourceFor.
        return when (currentPermissionType) {

            Manifest.permission.INTERNET -> {
                R.string.permission_internet_denied_by_os
            }

            Manifest.permission.READ_SMS -> {
                R.string.permission_sms_read_denied_by_os
            }

            Manifest.permission.SEND_SMS -> {
                R.string.permission_sms_send_denied_by_os
            }

            Manifest.permission.RECEIVE_SMS -> {
                R.string.permission_sms_receive_denied_by_os
            }

            Manifest.permission.CALL_PHONE -> {
                R.string.permission_call_denied_by_os
            }

            Manifest.permission.CAMERA -> {
                R.string.permission_camera_denied_by_os
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.string.permission_location_denied_by_os
            }

            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                R.string.permission_storage_read_denied_by_os
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_storage_write_denied_by_os
            }

            else -> 0
        }
    }
}
