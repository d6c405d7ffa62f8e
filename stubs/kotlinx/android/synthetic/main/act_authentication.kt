// Stands in for the view properties the kotlin-android-extensions compiler plugin generated for
// layout/act_authentication.xml (that plugin no longer exists). Only the views the importing activities use.
package kotlinx.android.synthetic.main.act_authentication

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.view.EditTextEx

val Activity.authenticationRootView: RelativeLayout get() = findViewById(R.id.authenticationRootView)
val Activity.imgLogo: ImageView get() = findViewById(R.id.imgLogo)
val Activity.prgWait: ProgressBar get() = findViewById(R.id.prgWait)
val Activity.lytMain: RelativeLayout get() = findViewById(R.id.lytMain)
val Activity.imgCountryFlag: ImageView get() = findViewById(R.id.imgCountryFlag)
val Activity.edtCountryCode: EditTextEx get() = findViewById(R.id.edtCountryCode)
val Activity.edtMobileNumber: EditTextEx get() = findViewById(R.id.edtMobileNumber)
val Activity.lytEnter: RelativeLayout get() = findViewById(R.id.lytEnter)
val Activity.prgLogin: ProgressBar get() = findViewById(R.id.prgLogin)
