/*
 * Callback that PermissionManager calls when its check finds the requested permission granted.
 */
package ir.soldetia.soldetiaMech.util.permission

interface IRequestPermissionCallback {

    /**
     * Receives no permission type, so the caller must track which one it asked for.
     */
    fun onPermissionGranted()

}
