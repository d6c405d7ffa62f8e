package ir.soldetia.soldetiaMech;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * On Android a text toast of an app that targets SDK 29 carries the platform's text view, which
 * the app restyles; Robolectric's toast has no view. This one gives it the platform's.
 */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
