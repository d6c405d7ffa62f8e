/*
 * Reports the app as ready to use only once a favorite device has been saved in system
 * preferences.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.ViewModel
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class StartUpViewModel : ViewModel() {

    fun isAppReadyToUse(): Boolean {
        val instance = SystemPrefs.getInstance()
        return instance.favoriteDevice != null
    }

}
