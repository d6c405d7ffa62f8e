// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served in any registry here).
// A plain stand-in: only the members the project calls; it keeps the values set on it and does not
// draw the library's charts.
package com.github.mikephil.charting.data;

/** The data of a line chart; yMax is its largest y value. */
public class LineData {
    protected float mYMax = -Float.MAX_VALUE;

    public float getYMax() {
        return mYMax;
    }
}
