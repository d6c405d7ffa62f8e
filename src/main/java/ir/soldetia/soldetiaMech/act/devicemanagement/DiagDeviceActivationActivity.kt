/*
 * Base activity for activating a diag device. onValidateActivation checks a serial before use.
 * onDeviceActivated records the activated device in two view models, then restarts the app at
 * LandingActivity in a fresh task. Subclasses can override onDeviceActivated, and the mode hooks
 * are left empty.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import io.reactivex.disposables.CompositeDisposable
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.LandingActivity
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothButtonActivity
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.viewmodel.BaseDeviceManagementCommunicationViewModel
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel

open class DiagDeviceActivationActivity : BaseBluetoothButtonActivity() {

    private lateinit var viewModel: BaseDeviceManagementCommunicationViewModel
    private lateinit var deviceListViewModel: DeviceListViewModel

    private val disposable: CompositeDisposable = CompositeDisposable()

    override fun setModeDisabled() {}
    override fun setModeEnabled() {}

    /**
     * Returns an error message to show, or null when the serial passes. For example, null gives
     * the serial hint text, "CBT-123" becomes "cbt-123" and passes, and "ABC-1" gets the
     * type-mismatch message.
     */
    protected fun onValidateActivation(
        serial: String?
    ): String? {
        if (serial == null) return getString(R.string.str_hint_serial_no)

        if (!serial.toLowerCase()
                .startsWith(DIAG_SERIAL_DEVICE_PREFIX)
        ) {
            return getString(
                R.string.serial_is_not_match_with_device_type
            )
        }

        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this)[BaseDeviceManagementCommunicationViewModel::class.java]
        deviceListViewModel = ViewModelProviders.of(this)[DeviceListViewModel::class.java]
    }

    open fun onDeviceActivated(device: DeviceDto) {
        viewModel.onDeviceActivated(device)

        // The device is saved with the demo_device_serial text as its description.
        val description = resources.getString(R.string.demo_device_serial)
        deviceListViewModel.setNewDevice(device, description)

        finish()
        val openLandingIntent = Intent(this, LandingActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from the
        // landing screen cannot reach the activation flow.
        openLandingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(openLandingIntent)
        overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
    }

    override fun onBluetoothStateChanged(state: Int) {
        // Only state value 2 is acted on. runOnUiThread lets the toast show whatever thread
        // delivers this callback.
        if (state == 2) {
            runOnUiThread { showToastMessage(getString(R.string.error_setup_bluetooth), 1) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposable.isDisposed) disposable.dispose()
    }
}
