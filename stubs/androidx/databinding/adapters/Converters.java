// Stands in for androidx.databinding.adapters.Converters of the Android data-binding runtime
// (androidx.databinding:databinding-adapters, not served in any registry here). Only the members the
// generated binding classes call.
package androidx.databinding.adapters;

import android.content.res.ColorStateList;

public class Converters {
    /** A colour int where a ColorStateList is wanted. */
    public static ColorStateList convertColorToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
