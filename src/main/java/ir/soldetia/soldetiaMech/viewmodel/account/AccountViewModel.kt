/*
 * Clears the app's local account state when the user leaves the account. resetApplicationData runs
 * three steps in a fixed order: drop the push token, reset the Realm database, then write default
 * values back into the SystemPrefs singleton. The class holds no state of its own, and nothing is
 * returned or reported back to the caller.
 */
package ir.soldetia.soldetiaMech.viewmodel.account

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.database.utils.RealmUtility
import ir.soldetia.soldetiaMech.presenter.FirebaseHandler
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

class AccountViewModel : BaseViewModel() {
    /**
     * The steps run in this order with no result or error signal, so callers cannot tell whether
     * any step failed.
     */
    fun resetApplicationData() {
        invalidateTokens()
        resetDatabase()
        resetPreferences()
    }

    private fun invalidateTokens() {
        invalidateFirebaseToken()
    }

    private fun invalidateFirebaseToken() {
        // The re-init of ServicesPorting with null is passed as a callback, so it runs whenever
        // FirebaseHandler calls it back, not inline here.
        FirebaseHandler.removeToken {
            ServicesPorting.getInstance().init(null)
        }
    }

    private fun resetDatabase() {
        RealmUtility.reset()
    }

    private fun resetPreferences() {
        // Selection indexes go back to -1 and counters and list positions to 0.
        // resetNetworkErrorCount and the two set calls are used where no property assignment is
        // available.
        with(SystemPrefs.getInstance()) {
            favoriteDeviceId = null
            firebaseToken = null
            hexVersion = null
            headupDisplayWaningSpeed = 10
            headupDisplaySoundAlert = false
            headupDisplayFlashAlert = false
            landLayoutStatus = false
            selectedDiagListItem = 0
            language = "fa"
            demoVersion = false
            tripAutoStart = true
            resetNetworkErrorCount()
            calibrationState = false
            currentCity = 90
            profileImage = null
            batteryOptimized = false
            maximumSpeed = 100
            isAccelerationAlertShown = true
            selectedEcuUiTargetIndex = 0
            setIsWaitingForSms(false)
            setShownDiagForFirstTime(false)
            penaltyNumber = null
            carVin = null
            penaltyAmount = null
            monitoringParameter = 0
            globalCounter = 0
            localCounter = 0
            selectedEcuSystemIndex = -1
            carEcuSystemInListIndex = -1
            selectedEcuIndex = -1
            selectedManufacturerIndex = -1
            selectedEcuSystemIndex = -1
            selectedCarIndex = -1
            newTrip = false
        }
    }
}
