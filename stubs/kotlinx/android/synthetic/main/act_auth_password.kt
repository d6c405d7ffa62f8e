// Stands in for the view properties the kotlin-android-extensions compiler plugin generated for
// layout/act_auth_password.xml (that plugin no longer exists). Only the views the importing activities use.
package kotlinx.android.synthetic.main.act_auth_password

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.view.EditTextEx
import ir.soldetia.soldetiaMech.view.TextViewEx

val Activity.password_root: RelativeLayout get() = findViewById(R.id.password_root)
val Activity.btnBack: ImageView get() = findViewById(R.id.btnBack)
val Activity.imgLogo: ImageView get() = findViewById(R.id.imgLogo)
val Activity.txt_phone_info: TextViewEx get() = findViewById(R.id.txt_phone_info)
val Activity.edt_password: EditTextEx get() = findViewById(R.id.edt_password)
val Activity.img_eye: ImageView get() = findViewById(R.id.img_eye)
val Activity.lytLogin: RelativeLayout get() = findViewById(R.id.lytLogin)
val Activity.pass_prg: ProgressBar get() = findViewById(R.id.pass_prg)
