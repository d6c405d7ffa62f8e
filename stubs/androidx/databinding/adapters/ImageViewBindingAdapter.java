// Stands in for androidx.databinding.adapters.ImageViewBindingAdapter of the Android data-binding
// runtime (androidx.databinding:databinding-adapters, not served in any registry here). Only the
// members the generated binding classes call.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    /** android:src given a Drawable. */
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
