/*
 * For tracker devices, no configuration flow is started; selection instead shows a warning that
 * the device is not configured yet. The dialog offers to open an external activation tutorial or
 * to close.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.app.Dialog
import android.content.Intent
import android.net.Uri

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.devicemanagement.contracts.SelectionArgs
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder

class TrackerDeviceSelection : DeviceSelection() {
    override fun onSelected(args: SelectionArgs) {
        val dialog = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.ic_warning)
                .setTitleResource(R.string.str_warning)
                .setContentResource(R.string.device_has_not_been_configured_yet_tracker_device)
                .setPositiveButtonResource(R.string._activation_tutorial)
                .setPositiveButtonAction { dialog: Dialog ->
                    dialog.dismiss()
                    // The dialog is dismissed before the tutorial URL is opened in whatever app
                    // handles an ACTION_VIEW intent.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/quickguide"))
                    args.context.startActivity(intent)
                }
                .setAbortButtonResource(R.string.str_close)
                .setAbortButtonAction { it.dismiss() }
                .build()

        // The dialog is shown through the fragment manager passed in args, under a fixed tag.
        dialog.show(args.fragmentManager, "SoldeTiaDialogFragment")
    }
}
