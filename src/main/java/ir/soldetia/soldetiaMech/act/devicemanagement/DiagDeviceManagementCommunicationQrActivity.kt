/*
 * Activates a device whose serial is read from a QR code with the camera and whose password is
 * typed in. onCreate gets the view model, subscribes to its payload and message streams, wires the
 * buttons and then asks PermissionManager for the camera. Once permission is granted, the barcode
 * view decodes continuously. The first decoded text becomes serial, shows a one-time dialog, swaps
 * the scanner for the serial field and pauses scanning. Save runs local checks and the parent's
 * onValidateActivation before calling active, and the payload observer later hides the progress
 * bar it showed.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.View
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

    /**
     * Assigned in onCreate before observeOnApi runs, so reading it earlier would throw.
     */
    private lateinit var deviceActivationViewModel: DeviceActivationViewModel

    /**
     * Non-null only while the received dialog is open, which keeps repeated scans from stacking
     * copies of it.
     */
    private var qrCodeReceivedDialog: DialogFragment? = null

    /**
     * Built with this activity for both arguments, so the class must implement
     * IRequestPermissionCallback.
     */
    private val permissionManager = PermissionManager(this, this)

    /**
     * Stays empty until a code is scanned, so Save rejects activation before a scan because of the
     * four-character minimum.
     */
    var serial: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_communication_qr)
        hideActionbar()
        deviceActivationViewModel = ViewModelProviders.of(this).get(DeviceActivationViewModel::class.java)
        observeOnApi()
        listeners()
        setBarcodeFunctionality()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Only camera entries are forwarded, and requestCode and grantResults are not read here;
        // the manager is just told that a result arrived.
        permissions.forEach {
            when (it) {
                Manifest.permission.CAMERA -> permissionManager.permissionRequestResultReceived()
            }
        }
    }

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
            val password = edtPassword.text.toString()

            // For example, a scanned "12" stops here with a toast and sends nothing.
            if (serial.length < 4) {
                showToastMessage(getString(R.string.enter_valid_serial), 0)
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                showToastMessage(getString(R.string.enter_device_password), 0)
                return@setOnClickListener
            }
            // A non-null message from the parent's check blocks activation and is shown as the
            // reason.
            val message = onValidateActivation(serial)
            if (message != null) {
                showToastMessage(message, 0)
                return@setOnClickListener
            }

            deviceActivationViewModel.active(ActiveDeviceRequest(serial, password.trim()))
            // Hidden again in the payload observer whenever a response arrives.
            device_activation_progress_bar.visibility = View.VISIBLE
        }
    }

    private val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Any non-null text is accepted as the serial; otherwise decoding is re-armed with
            // this same callback.
            if (result.text != null) {
                barcodeView.setStatusText(result.text)
                serial = result.text
                showQrCodeReceivedDialog()
                device_activation_serial_number.setText(serial)
                device_activation_serial_container.visibility = View.VISIBLE
                device_activation_qr_code_scanner_container.visibility = View.GONE
                // Pausing stops further reads, so one scan fixes the serial.
                barcodeView.pause()
            } else {
                barcodeView.decodeContinuous(this)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    private fun observeOnApi() {
        deviceActivationViewModel.payload.observe(this, Observer {
            // Hidden on every emission, but only a non-null payload counts as success and is
            // passed to onDeviceActivated.
            device_activation_progress_bar.visibility = View.GONE
            it?.let {
                showToastMessage(getString(R.string.add_device_success), 0)
                onDeviceActivated(it)
            }
        })

        deviceActivationViewModel.message.observe(this, Observer {
            if (!StringExtension.isNullOrEmpty(it)) {
                // The message may be the name of a string resource; otherwise it is shown as is
                try {
                    // getIdentifier returns 0 when no such name exists, and getString(0) then
                    // throws, so the catch shows the raw text.
                    val resource = resources.getIdentifier(it, "string", packageName)
                    showToastMessage(getString(resource), 0)
                } catch (ex: Exception) {
                    showToastMessage(it, 0)
                }
            }
        })
    }

    private fun showQrCodeReceivedDialog() {
        if (qrCodeReceivedDialog == null) {
            qrCodeReceivedDialog = SoldeTiaDialogBuilder()
                    .setIcon(R.drawable.round_thick)
                    .setContentResource(R.string.device_serial_qr_received_successfully)
                    .setPositiveButtonResource(R.string.str_ok)
                    .setPositiveButtonAction { closeQrCodeReceivedDialog(it) }
                    .setCloseButtonAction { closeQrCodeReceivedDialog(it) }
                    .build()

            qrCodeReceivedDialog!!.show(supportFragmentManager, QR_CODE_RECEIVED_DIALOG)
        }
    }

    private fun closeQrCodeReceivedDialog(dlg: Dialog){
        dlg.dismiss()
        // Clearing the reference lets a later scan show the dialog again.
        qrCodeReceivedDialog = null
    }

    override fun onResume() {
        // The camera preview restarts on each resume and is released again in onPause.
        barcodeView!!.resume()
        super.onResume()
    }

    override fun onPause() {
        barcodeView!!.pause()
        super.onPause()
    }
}
