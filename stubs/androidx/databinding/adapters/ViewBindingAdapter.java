// Stands in for androidx.databinding.adapters.ViewBindingAdapter of the Android data-binding runtime
// (androidx.databinding:databinding-adapters, not served in any registry here). Only the members the
// generated binding classes call.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    /** android:background. */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
