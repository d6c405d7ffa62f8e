/*
 * A screen for activating a device by serial and password. The device type in the launching intent
 * selects the icon and name shown. The insert button checks the input and sends an
 * ActiveDeviceRequest through DeviceActivationViewModel, and two LiveData observers report the
 * result. The order in onCreate matters: the type must be read before the controls are filled, and
 * the lateinit view model must be assigned before observeOnApi uses it.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement.diag

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.viewmodel.DeviceActivationViewModel

import kotlinx.android.synthetic.main.activity_device_management_communication_serial.*

class DiagDeviceManagementCommunicationSerialActivity : DiagDeviceActivationActivity() {
    // Becomes null when the intent has no "device_type" extra. Neither branch in fillControls then
    // matches, so the layout keeps its own image and text.
    private var type: String? = ""
    private lateinit var deviceActivationViewModel: DeviceActivationViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_communication_serial)
        getParameters()
        fillControls()
        deviceActivationViewModel = ViewModelProviders.of(this).get(DeviceActivationViewModel::class.java)
        observeOnApi()
        hideActionbar()
        listeners()
    }

    private fun fillControls() {
        if (type == resources.getString(R.string.diag_device)) {
            imageViewDevice.setImageResource(R.drawable.diag)
            txtDeviceName.text = resources.getString(R.string.diag_device)
        } else if (type == resources.getString(R.string.tracker_device)) {
            imageViewDevice.setImageResource(R.drawable.tracker)
            txtDeviceName.text = resources.getString(R.string.tracker_device)
        }
    }

    private fun getParameters() {
        type = intent.getStringExtra("device_type")
    }


    private fun observeOnApi() {
        // Any payload emission hides the progress bar, including null. Only a non-null result is
        // treated as a successful activation.
        deviceActivationViewModel.payload.observe(this, Observer {
            device_activation_progress_bar.visibility = View.GONE
            if (it != null) {
                showToastMessage(getString(R.string.add_device_success), 0)
                onDeviceActivated(it)
            }
        })
        deviceActivationViewModel.message.observe(this, Observer {
            if (!StringExtension.isNullOrEmpty(it)) {
                // The message is first looked up as the name of a string resource. For an unknown
                // name, getIdentifier returns 0 and getString(0) throws
                // Resources.NotFoundException, so the catch shows the raw text instead.
                try {
                    val resId = resources.getIdentifier(it, "string", packageName)
                    showToastMessage(getString(resId), 0)
                } catch (ex: Exception) {
                    showToastMessage(it, 0)
                }
            }
        })
    }

    private fun listeners() {
        btnBack.setOnClickListener { finish() }
        btnInsert.setOnClickListener {
            val simId = edtSerial.text.toString()
            val password = edtPassword.text.toString()

            // A serial shorter than four characters, such as "123", stops here with a toast. Both
            // fields are trimmed only when the request is built.
            if (simId.length < 4) {
                showToastMessage(getString(R.string.enter_valid_serial), 0)
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                showToastMessage(getString(R.string.enter_device_password), 0)
                return@setOnClickListener
            }

            // A non-null message from onValidateActivation is shown as it is and blocks the
            // request.
            val errorMessage = onValidateActivation(simId)
            if (errorMessage != null) {
                showToastMessage(errorMessage, 0)
                return@setOnClickListener
            }

            deviceActivationViewModel.active(ActiveDeviceRequest(simId.trim(), password.trim()))
            // The payload observer hides this bar again when a response arrives.
            device_activation_progress_bar.visibility = View.VISIBLE
        }
    }
}
