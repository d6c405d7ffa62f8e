/*
 * Lets the user activate a diag device by entering its serial and password. The screen checks the
 * input, sends an activation request through DeviceActivationViewModel and shows a progress bar
 * until the view model publishes a result. Results come back through two observed LiveData
 * streams: payload carries the activated device, and message carries a string resource name or raw
 * text to show as a toast. onCreate must set the layout before the view lookups run and create the
 * view model before observeOnApi, because the field is lateinit.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.view.ButtonYekan
import ir.soldetia.soldetiaMech.view.EditTextEx
import ir.soldetia.soldetiaMech.view.TextViewIranYekan
import ir.soldetia.soldetiaMech.viewmodel.DeviceActivationViewModel

open class DiagDeviceManagementCommunicationSerialActivity : DiagDeviceActivationActivity() {
    private lateinit var deviceActivationViewModel: DeviceActivationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_communication_serial)

        fillControls()
        deviceActivationViewModel = ViewModelProviders.of(this).get(DeviceActivationViewModel::class.java)
        // Observers are attached with this activity as lifecycle owner, so callbacks stop when the
        // activity is destroyed.
        observeOnApi()
        hideActionbar()
        listeners()
    }


    private fun fillControls() {
        findViewById<ImageView>( R.id.imageViewDevice).setImageResource(R.drawable.diag)
        val txtDeviceName = findViewById<TextViewIranYekan>( R.id.txtDeviceName)
        txtDeviceName.setText(resources.getString(R.string.diag_device))
    }

    private fun observeOnApi() {
        deviceActivationViewModel.payload.observe(this, Observer<DeviceDto?> { responseDto ->
            val progressBar: ProgressBar = findViewById( R.id.device_activation_progress_bar)
            // The spinner is hidden on every payload emission, including null, so it clears even
            // when no device comes back.
            progressBar.visibility = View.GONE

            if (responseDto != null) {
                showToastMessage(getString(R.string.add_device_success), Toast.LENGTH_SHORT)

                onDeviceActivated(responseDto)
            }
        })

        deviceActivationViewModel.message.observe(this, Observer<String?> { messageKey ->
            if (!StringExtension.isNullOrEmpty(messageKey)) {
                try {
                    // The message is normally a string resource name; show its text if it resolves
                    val message =  getString( resources.getIdentifier(messageKey, "string", packageName))
                    showToastMessage(message, Toast.LENGTH_SHORT)
                } catch (exception: Exception) {
                    // getIdentifier returns 0 for an unknown name, and getString(0) throws, so
                    // unresolved keys are shown as the raw text instead.
                    showToastMessage(messageKey, Toast.LENGTH_SHORT)
                }

            }
        })
    }

    private fun listeners() {
        findViewById<ImageView>( R.id.btnBack).setOnClickListener { finish() }

        findViewById<ButtonYekan>( R.id.btnInsert).setOnClickListener {
            val serial = findViewById<EditTextEx>( R.id.edtSerial).text.toString()
            val password = findViewById<EditTextEx>( R.id.edtPassword).text.toString()
            // Checks run in order (serial length, then password, then onValidateActivation), and
            // only the first failure is reported, e.g. serial "123" gives the enter_valid_serial
            // toast and no request is sent.
            if (serial.length < 4) {
                showToastMessage(getString(R.string.enter_valid_serial), Toast.LENGTH_SHORT)
            } else if (password.isEmpty()) {
                showToastMessage(getString(R.string.enter_device_password), Toast.LENGTH_SHORT)
            } else {
                // A null result means the serial passed validation; any other value is the message
                // to show.
                val validationResult = onValidateActivation(serial)
                if (validationResult != null) {
                    showToastMessage(validationResult, Toast.LENGTH_SHORT)
                } else {
                    // Trimmed values are sent, and the spinner stays visible until the payload
                    // observer hides it.
                    deviceActivationViewModel.active(ActiveDeviceRequest(serial.trim(), password.trim()))
                    val progressBar: ProgressBar = findViewById( R.id.device_activation_progress_bar)
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
    }
}
