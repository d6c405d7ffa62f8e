// Stands in for androidx.databinding.adapters.CompoundButtonBindingAdapter of the Android
// data-binding runtime (androidx.databinding:databinding-adapters, not served in any registry here).
// Only the members the generated binding classes call.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    /** android:checked; a button already in that state is left alone (no change callback). */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
