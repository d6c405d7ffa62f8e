/*
 * Opens a view by sliding it up by its height minus an optional header strip, and closes it by
 * returning its translation to zero.
 */
package ir.soldetia.soldetiaMech.util.ui.behaviour

import android.view.View

class DrawerBehaviour {

    fun slideUpToOpen(view: View, headerSize: Float = 0f) {
        val translationY = 0f
        view.animate().translationY(translationY - (view.height - headerSize))
    }

    fun slideDownToClose(view: View) {
        view.animate().translationY(0f)
    }

}
