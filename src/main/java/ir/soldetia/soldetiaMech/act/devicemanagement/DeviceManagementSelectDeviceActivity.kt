/*
 * Device-type picker with the action bar hidden. Two cards open
 * DeviceManagementSelectCommunicationActivity and pass a device label under the device_type key.
 * The third card replaces this screen with DeviceManagementHowToBuy.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity

class DeviceManagementSelectDeviceActivity : BaseActionbarActivity() {

    companion object {
        /**
         * Extra key whose value is a localized string resource, not a code. Any reader must
         * compare it against the same resource.
         */
        const val deviceType = "device_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_select_device)
        hideActionbar()
        listeners()
    }

    private fun listeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { this.finish() }
        findViewById<CardView>(R.id.layoutEybYab).setOnClickListener {
            val intent =
                Intent(this, DeviceManagementSelectCommunicationActivity::class.java)
            intent.putExtra(deviceType, resources.getString(R.string.diag_device))
            startActivity(intent)
        }
        findViewById<CardView>(R.id.layoutTracker).setOnClickListener {
            val intent =
                Intent(this, DeviceManagementSelectCommunicationActivity::class.java)
            intent.putExtra(deviceType, resources.getString(R.string.tracker_device))
            startActivity(intent)
        }
        findViewById<CardView>(R.id.layoutNoDevice).setOnClickListener {
            // This screen is finished before the next one starts, so back from
            // DeviceManagementHowToBuy skips this picker.
            this.finish()
            startActivity(
                Intent(
                    this,
                    DeviceManagementHowToBuy::class.java
                )
            )
        }
    }
}
