/*
 * Screen for activating a diagnostic device. onValidateActivation accepts only serials with the
 * diagnostic prefix. A successful activation goes to the view models first. The configuration
 * screen then opens with request code 66. When that screen returns RESULT_OK, onActivityResult
 * sets the home tab and restarts LandingActivity in a fresh task. Bluetooth helpers reach the
 * radio through CommunicationFactory and store the favourite device id in SystemPrefs.
 * onEcuActivationSucceed later reads that device back to reopen configuration.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement.diag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import io.reactivex.disposables.CompositeDisposable

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.LandingActivity
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothButtonActivity
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.BaseDeviceManagementCommunicationViewModel
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel

open class DiagDeviceActivationActivity : BaseBluetoothButtonActivity() {

    /**
     * Collects Rx subscriptions for this screen; onDestroy releases them.
     */
    private val disposable = CompositeDisposable()
    private lateinit var viewModel: BaseDeviceManagementCommunicationViewModel
    private lateinit var deviceListViewModel: DeviceListViewModel

    // Returns an error message for an invalid serial, or null when it is accepted
    protected fun onValidateActivation(serial: String?): String? {
        // A null serial returns the hint text rather than a mismatch message.
        if (serial == null) {
            return getString(R.string.str_hint_serial_no)
        }
        // Lowercasing first makes the check case-insensitive: "CB1234" passes, while "xb1234" and
        // "" return the mismatch message.
        if (!serial.toLowerCase().startsWith(DIAG_SERIAL_DEVICE_PREFIX)) {
            return getString(R.string.serial_is_not_match_with_device_type)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this activity and are lateinit. They must be assigned
        // here before onDeviceActivated reads them, or that call throws
        // UninitializedPropertyAccessException.
        viewModel = ViewModelProviders
                .of(this)
                .get(BaseDeviceManagementCommunicationViewModel::class.java)
        deviceListViewModel = ViewModelProviders
                .of(this)
                .get(DeviceListViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 66 is the request code used when opening the configuration panel
        if (requestCode == 66) {
            // Only RESULT_OK navigates away. Any other result leaves this activity open. The
            // clear-task flags drop the existing back stack, so the new LandingActivity becomes
            // its root.
            if (resultCode == Activity.RESULT_OK) {
                SystemPrefs.getInstance().setHomeBottomNavigationIndex(R.id.navigation_home)
                finish()
                val intent = Intent(this, LandingActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    open fun onDeviceActivated(device: DeviceDto) {
        // The view models are updated before the configuration screen opens, so the new device is
        // already recorded when that screen starts.
        viewModel.onDeviceActivated(device)
        deviceListViewModel.setNewDevice(device, resources.getString(R.string.demo_device_serial))
        showConfigurationPanel(this, device)
    }

    override fun onBluetoothStateChanged(state: Int) {
        // Only state 2 shows the error toast. runOnUiThread posts it to the main thread, because
        // this callback may arrive on another thread.
        if (state == 2) {
            runOnUiThread {
                showToastMessage(getString(R.string.error_setup_bluetooth), Toast.LENGTH_LONG)
            }
        }
    }

    private fun showConfigurationPanel(context: BaseBluetoothButtonActivity, device: DeviceDto) {
        val intent = ConfigurationActivityBuilder()
                .setCallerContext(context)
                .addDeviceConfiguration(device)
                .addVehicleConfiguration(device)
                .addVehicleDataAutoSearchConfiguration()
                .isDeviceActivationConfiguration(true)
                .build()
        // This request code must match the 66 checked in onActivityResult, or the success
        // navigation never runs.
        startActivityForResult(intent, 66)
    }


    private fun connectToDevice(device: DeviceDto) {
        val factory = CommunicationFactory.getInstance()
        val bCom = factory.getByType(ConnectionType.Bluetooth)
        // The favourite device id is saved only when Bluetooth is enabled, and it is saved before
        // onBluetoothEnable runs. Otherwise the user is just asked to turn the radio on.
        if (bCom.isEnable) {
            SystemPrefs.getInstance().setFavoriteDeviceId(device.id)
            showToastMessage(getString(R.string.connecting_to_bluetooth), Toast.LENGTH_SHORT)
            onBluetoothEnable()
        } else {
            showToastMessage(getString(R.string.please_turn_on_the_bluetooth_of_device), Toast.LENGTH_SHORT)
        }
    }

    private fun turnOnBluetooth() {
        val factory = CommunicationFactory.getInstance()
        val bCom = factory.getByType(ConnectionType.Bluetooth)
        bCom.enable()
    }

    private fun showOBDPortPlace() {
        openUrl("https://company.example/")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isDisposed check keeps dispose from being called on an already released container.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun onEcuActivationSucceed() {
        // Reopens configuration for the favourite device stored in SystemPrefs, the id saved by
        // connectToDevice.
        showConfigurationPanel(this@DiagDeviceActivationActivity, SystemPrefs.getInstance().getFavoriteDevice())
    }

    override fun setModeEnabled() {
    }

    override fun setModeDisabled() {
    }

}
