/*
 * Device-communication picker with the action bar hidden. It shows the diag device's image and
 * name. One card opens DiagDeviceManagementCommunicationSerialActivity and another opens
 * DiagDeviceManagementCommunicationQrActivity, and the back image closes the screen.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.view.TextViewIranYekan

class DeviceManagementSelectCommunicationActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_select_communication)
        hideActionbar()
        fillControls()
        listeners()
    }

    private fun fillControls() {
        // Image and name come from fixed resources and do not depend on the intent that opened
        // this screen.
        findViewById<ImageView>(R.id.imageViewDevice).setImageResource(R.drawable.diag)
        findViewById<TextViewIranYekan>(R.id.txtDeviceName).text = resources.getString(R.string.diag_device)
    }

    private fun listeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { this.finish() }
        findViewById<CardView>(R.id.btnSerial).setOnClickListener {
            // This screen is not finished, so leaving the chosen screen returns here.
            val intent = Intent(this, DiagDeviceManagementCommunicationSerialActivity::class.java)
            startActivity(intent)
        }
        findViewById<CardView>(R.id.btnQr).setOnClickListener {
            val intent = Intent(this, DiagDeviceManagementCommunicationQrActivity::class.java)
            startActivity(intent)
        }
    }
}
