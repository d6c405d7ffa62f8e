// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served in any registry here).
// A plain stand-in: only the members the project calls; it keeps the values set on it and does not
// draw the library's charts.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
