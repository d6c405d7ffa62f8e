// Stands in for the view properties the kotlin-android-extensions compiler plugin generated for
// layout/activity_device_management_communication_serial.xml (that plugin no longer exists). Only the views the importing activities use.
package kotlinx.android.synthetic.main.activity_device_management_communication_serial

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.view.ButtonYekan
import ir.soldetia.soldetiaMech.view.EditTextEx
import ir.soldetia.soldetiaMech.view.TextViewIranYekan

val Activity.btnBack: ImageView get() = findViewById(R.id.btnBack)
val Activity.imageViewDevice: ImageView get() = findViewById(R.id.imageViewDevice)
val Activity.txtDeviceName: TextViewIranYekan get() = findViewById(R.id.txtDeviceName)
val Activity.edtSerial: EditTextEx get() = findViewById(R.id.edtSerial)
val Activity.edtPassword: EditTextEx get() = findViewById(R.id.edtPassword)
val Activity.btnInsert: ButtonYekan get() = findViewById(R.id.btnInsert)
val Activity.device_activation_progress_bar: ProgressBar get() = findViewById(R.id.device_activation_progress_bar)
