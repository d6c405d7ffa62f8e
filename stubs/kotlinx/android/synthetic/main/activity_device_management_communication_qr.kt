// Stands in for the view properties the kotlin-android-extensions compiler plugin generated for
// layout/activity_device_management_communication_qr.xml (that plugin no longer exists). Only the views the importing activities use.
package kotlinx.android.synthetic.main.activity_device_management_communication_qr

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.view.ButtonYekan
import ir.soldetia.soldetiaMech.view.EditTextEx
import ir.soldetia.soldetiaMech.view.TextViewIranYekan

/**
 * Each access runs findViewById again, unlike the plugin's per-activity view cache, and a missing
 * view throws here where the plugin gave null.
 */
val Activity.btnBack: ImageView get() = findViewById(R.id.btnBack)
val Activity.barcodeView: DecoratedBarcodeView get() = findViewById(R.id.barcodeView)
val Activity.device_activation_qr_code_scanner_container: LinearLayout get() = findViewById(R.id.device_activation_qr_code_scanner_container)
val Activity.device_activation_serial_container: LinearLayout get() = findViewById(R.id.device_activation_serial_container)
val Activity.device_activation_serial_number: TextViewIranYekan get() = findViewById(R.id.device_activation_serial_number)
val Activity.edtPassword: EditTextEx get() = findViewById(R.id.edtPassword)
val Activity.btnSave: ButtonYekan get() = findViewById(R.id.btnSave)
val Activity.device_activation_progress_bar: ProgressBar get() = findViewById(R.id.device_activation_progress_bar)
