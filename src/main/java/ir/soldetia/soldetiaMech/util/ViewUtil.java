package ir.soldetia.soldetiaMech.util;

import android.graphics.Typeface;
import android.widget.Button;

import ir.soldetia.soldetiaMech.R;

/**
 * View helpers for views built in code rather than inflated from layouts.
 */
public class ViewUtil {

    /**
     * Gives the button the app's primary font, as the custom views get it from their attributes.
     * An unloaded font leaves the button's typeface unchanged.
     */
    public static void setTypeFace(Button button) {
        Typeface typeface = FontManager.getInstance().load(button.getContext().getString(R.string.FontPrimary));
        if (typeface != null) {
            button.setTypeface(typeface);
        }
    }
}
