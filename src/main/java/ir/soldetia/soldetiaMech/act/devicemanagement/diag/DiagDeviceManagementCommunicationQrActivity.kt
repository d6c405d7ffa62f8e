/*
 * Reads a device serial from a QR code with the camera and sends it, with a typed password, as an
 * activation request. onCreate sets up the view-model observers and click listeners, then asks for
 * the camera permission. Once the permission is granted, the barcode view decodes frames into
 * callback. The callback stores the serial, shows a confirmation dialog, swaps the scanner for the
 * serial display and pauses scanning. Save checks the input and calls active on the view model.
 * Its payload and message LiveData then hide the progress bar and show toasts, and a successful
 * payload goes to onDeviceActivated.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement.diag

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.permission.IRequestPermissionCallback
import ir.soldetia.soldetiaMech.util.permission.PermissionManager
import ir.soldetia.soldetiaMech.viewmodel.DeviceActivationViewModel
import kotlinx.android.synthetic.main.activity_device_management_communication_qr.*

private const val QR_CODE_RECEIVED_DIALOG = "Qr_Code_Received_Dialog"

class DiagDeviceManagementCommunicationQrActivity : DiagDeviceActivationActivity(), IRequestPermissionCallback {

    private var qrCodeReceivedDialog: DialogFragment? = null
    /**
     * Set only by a scan result, so it stays empty until a QR code is read, and Save rejects it
     * through the length check.
     */
    var serial = ""
    private lateinit var deviceActivationViewModel: DeviceActivationViewModel

    private val permissionManager: PermissionManager = PermissionManager(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_communication_qr)
        hideActionbar()
        deviceActivationViewModel = ViewModelProviders.of(this).get(DeviceActivationViewModel::class.java)
        observeOnApi()
        listeners()
        setBarcodeFunctionality()
    }

    /**
     * requestCode and grantResults are not read here; permissionRequestResultReceived is called
     * once for each CAMERA entry in permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissions.forEach { permission ->
            when (permission) {
                Manifest.permission.CAMERA ->
                    permissionManager.permissionRequestResultReceived()
            }
        }
    }

    /**
     * Scanning starts only here, so nothing is decoded until the camera permission callback
     * arrives.
     */
    override fun onPermissionGranted() {
        barcodeView.decodeContinuous(callback)
    }

    private fun setBarcodeFunctionality() {
        permissionManager.checkPermissionFor(Manifest.permission.CAMERA)
    }


    private fun listeners() {
        btnBack.setOnClickListener {
            finish()
        }

        btnSave.setOnClickListener {

            var password = edtPassword.text.toString()

            // Catches the case where nothing has been scanned, since "" has length 0, and also
            // short codes such as "ABC" with length 3.
            if (serial.length < 4) {
                showToastMessage(getString(R.string.enter_valid_serial), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                showToastMessage(getString(R.string.enter_device_password), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // A non-null result is treated as an error message, and no request is sent.
            val maybeValidationError = onValidateActivation(serial)
            if (maybeValidationError != null) {
                showToastMessage(maybeValidationError, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            deviceActivationViewModel.active(ActiveDeviceRequest(serial, password.trim()))
            // The progress bar stays visible until the payload observer below receives an
            // emission.
            device_activation_progress_bar.visibility = View.VISIBLE
        }
    }

    private fun observeOnApi() {
        deviceActivationViewModel.payload.observe(this, Observer {
            // The bar is hidden on every payload emission, including null, but the success toast
            // and the hand-off run only for non-null results.
            device_activation_progress_bar.visibility = View.GONE
            if (it != null) {
                showToastMessage(getString(R.string.add_device_success), Toast.LENGTH_SHORT)
                onDeviceActivated(it)
            }
        })

        deviceActivationViewModel.message.observe(this, Observer {
            if (StringExtension.isNullOrEmpty(it).not()) {
                // The message may be the name of a string resource; otherwise it is shown as is
                try {
                    // getIdentifier returns 0 when no string resource has that name. getString(0)
                    // then throws Resources.NotFoundException, which leads to the catch branch.
                    val stringId = resources.getIdentifier(it, "string", packageName)
                    showToastMessage(getString(stringId), Toast.LENGTH_SHORT)
                } catch (e: java.lang.Exception) {
                    showToastMessage(it, Toast.LENGTH_SHORT)
                }
            }
        })
    }


    private val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Only a non-null text is accepted; otherwise continuous decoding is restarted with
            // the same callback.
            if (result.text != null) {
                barcodeView.setStatusText(result.text)
                serial = result.text
                showQrCodeReceivedDialog()
                device_activation_serial_number.text = serial
                device_activation_serial_container.visibility = View.VISIBLE
                device_activation_qr_code_scanner_container.visibility = View.GONE
                // Pausing stops further results, so a later frame cannot replace the stored
                // serial.
                barcodeView.pause()
            } else {
                barcodeView.decodeContinuous(this)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

        }
    }

    private fun showQrCodeReceivedDialog() {
        // The null check stops repeated scan results from stacking dialogs. The field is cleared
        // in closeQrCodeReceivedDialog so the dialog can be shown again.
        if (qrCodeReceivedDialog == null) {
            qrCodeReceivedDialog = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.round_thick)
                .setContentResource(R.string.device_serial_qr_received_successfully)
                .setPositiveButtonResource(R.string.str_ok)
                .setPositiveButtonAction { dialog -> closeQrCodeReceivedDialog(dialog) }
                .setCloseButtonAction { dialog -> closeQrCodeReceivedDialog(dialog) }
                .build()
            qrCodeReceivedDialog!!.show(supportFragmentManager, QR_CODE_RECEIVED_DIALOG)
        }
    }

    /**
     * Both the positive and close buttons route here, so the dialog field is reset however the
     * dialog is closed.
     */
    private fun closeQrCodeReceivedDialog(dialog: Dialog) {
        dialog.dismiss()
        qrCodeReceivedDialog = null
    }

    /**
     * Resumes the camera preview that onPause paused, so the camera is only active while the
     * activity is in the foreground.
     */
    override fun onResume() {
        barcodeView!!.resume()
        super.onResume()
    }

    override fun onPause() {
        barcodeView!!.pause()
        super.onPause()
    }
}
