/*
 * Helpers for Android runtime permissions: requestPermission starts a request whose results come
 * back with the same request code, isPermissionGranted reads those results from their parallel
 * arrays, and checkPermission asks the system about permissions already held.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionUtil {


    public static void requestPermission(AppCompatActivity activity, int reqPerm, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, reqPerm);
    }

    /**
     * Returns true only if each received entry whose name equals the expected name at the same
     * index was granted; mismatched entries are skipped, an empty result array gives true, and
     * below Android M the answer is false.
     */
    public static boolean isPermissionGranted(String[] permissionsRecived, int[] grantResults,  String... permissionsAye) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // results are matched to the expected permissions position by position
            for (int i = 0; i < permissionsRecived.length; i++) {
                // permissionsAye needs at least as many entries as permissionsRecived, or this
                // index lookup throws.
                if (permissionsAye[i].equals(permissionsRecived[i]))
                    result &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        } else
            result = false;

        return result;
    }

    public static boolean checkPermission(Context context, String... permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Below Android M permissions are granted at install, so the loop is skipped and
                // the result stays true.
                result &= ActivityCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

}
