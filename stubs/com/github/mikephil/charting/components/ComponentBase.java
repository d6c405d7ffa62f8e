// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served in any registry here).
// A plain stand-in: only the members the project calls; it keeps the values set on it and does not
// draw the library's charts.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** What every chart component has: on/off, text colour, typeface and text size. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = 0xFF000000;
    protected Typeface mTypeface = null;
    protected float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
