/*
 * Full-screen page with the action bar hidden. Its image button closes it. Two buttons open fixed
 * web pages through openUrl. The demo button closes the page and sends a
 * DEVICE_LIST_ACTIVITY_EVENT_NAME broadcast carrying LAUNCH_DEMO_DEVICE.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.view.ButtonYekan

class DeviceManagementHowToBuy : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management_how_to_buy)
        hideActionbar()
        listeners()
    }

    private fun listeners() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { this.finish() }

        findViewById<ButtonYekan>(R.id.btnDemo).setOnClickListener {
            // finish() only schedules the close, so launchEvent still runs afterwards within this
            // click.
            finish()
            launchEvent()
        }

        findViewById<LinearLayout>(R.id.btnPurchaseHardware).setOnClickListener {
            openUrl("https://vendor.example/shop/")
        }

        findViewById<Button>(R.id.button_about_soldetia)
            .setOnClickListener {
                openUrl("https://vendor.example/about/")
            }
    }

    private fun launchEvent() {
        val eventName = DEVICE_LIST_ACTIVITY_EVENT_NAME
        // The intent names only an action and no component or package, so any receiver registered
        // for that action gets it.
        val intentData = Intent(eventName)
        intentData.putExtra(DEVICE_LIST_ACTIVITY_BROADCAST_DATA_KEY, LAUNCH_DEMO_DEVICE)
        sendBroadcast(intentData)
    }
}
