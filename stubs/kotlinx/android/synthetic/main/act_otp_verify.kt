// Stands in for the view properties the kotlin-android-extensions compiler plugin generated for
// layout/act_otp_verify.xml (that plugin no longer exists). Only the views the importing activities use.
package kotlinx.android.synthetic.main.act_otp_verify

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.view.EditTextOtpEx
import ir.soldetia.soldetiaMech.view.TextViewEx

val Activity.btnBack: ImageView get() = findViewById(R.id.btnBack)
val Activity.txtEditNumber: TextViewEx get() = findViewById(R.id.txtEditNumber)
val Activity.edtInputOtp: EditTextOtpEx get() = findViewById(R.id.edtInputOtp)
val Activity.lytResendOtp: LinearLayout get() = findViewById(R.id.lytResendOtp)
val Activity.txtResendOtp: TextViewEx get() = findViewById(R.id.txtResendOtp)
val Activity.txtOtpTimer: TextViewEx get() = findViewById(R.id.txtOtpTimer)
val Activity.lytEnterOtp: RelativeLayout get() = findViewById(R.id.lytEnterOtp)
val Activity.prgOtp: ProgressBar get() = findViewById(R.id.prgOtp)
