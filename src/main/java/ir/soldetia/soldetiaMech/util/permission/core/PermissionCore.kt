/*
 * Turns an Android runtime permission check into one of four PermissionCheckResult values, and
 * sends permission requests through an activity. Subclasses usually call checkPermission first,
 * then askPermission with a request code. Neither method keeps any state between calls.
 */
package ir.soldetia.soldetiaMech.util.permission.core

import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class PermissionCore {

    /**
     * A null activity throws IllegalArgumentException. A grant returns PERMISSION_GRANTED; a
     * denial is split by the rationale flag.
     */
    protected fun checkPermission(activity: AppCompatActivity?, permissionInNeed: String): PermissionCheckResult {
        if (activity != null) {
            val permissionState = ContextCompat.checkSelfPermission(activity, permissionInNeed)
            return when {
                permissionState == PackageManager.PERMISSION_GRANTED -> PermissionCheckResult.PERMISSION_GRANTED
                // Any state other than granted or denied is reported as PERMISSION_ERROR.
                permissionState != PackageManager.PERMISSION_DENIED -> PermissionCheckResult.PERMISSION_ERROR
                // The rationale check runs only on API 23 and later; older levels report a denial
                // as PERMISSION_DENIED. A true rationale flag maps to PERMISSION_BLOCKED, and
                // false maps to PERMISSION_DENIED.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    if (activity.shouldShowRequestPermissionRationale(permissionInNeed))
                        PermissionCheckResult.PERMISSION_BLOCKED
                    else
                        PermissionCheckResult.PERMISSION_DENIED
                }
                else -> PermissionCheckResult.PERMISSION_DENIED
            }
        } else throw IllegalArgumentException(EXCEPTION_PERMISSION_CALLER_NULL)
    }

    /**
     * Unlike checkPermission, a null activity here does nothing and throws no exception.
     */
    protected fun askPermission(activity: AppCompatActivity?, requestCode: Int, vararg permissionInNeed: String) {
        activity?.let { ActivityCompat.requestPermissions(it, permissionInNeed, requestCode) }
    }

    companion object {
        const val EXCEPTION_PERMISSION_CALLER_NULL = "Permission caller activity is null, check the passed activity parameter."

        enum class PermissionCheckResult {
            PERMISSION_GRANTED,
            PERMISSION_DENIED,
            PERMISSION_BLOCKED,
            PERMISSION_ERROR
        }
    }
}
