/*
 * Shows a toast styled by hand. The default toast view is cast to a LinearLayout, and its message
 * TextView is enlarged to 18sp, coloured white, centred and given the primary font from
 * FontManager. The layout then gets the bg_toast background.
 */
package ir.soldetia.soldetiaMech.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import ir.soldetia.soldetiaMech.R

object Message {

    fun showToastMessage(context: Context, message: String, duration: Int) {
        val toast = Toast.makeText(context, message, duration)
        val toastLayout = toast.view as LinearLayout
        val toastTV = toastLayout.findViewById<TextView>(android.R.id.message)
        toastTV.textSize = 18f
        toastTV.setTextColor(Color.WHITE)
        toastTV.typeface =
            FontManager.getInstance().load(context.getString(R.string.FontPrimary))
        toastTV.gravity = Gravity.CENTER
        toastLayout.setBackgroundResource(R.drawable.bg_toast)
        toast.show()
    }
}
