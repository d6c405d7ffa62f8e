// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served in any registry here).
// A plain stand-in: only the members the project calls; it keeps the values set on it and does not
// draw the library's charts.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value into its label. */
public interface AxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
