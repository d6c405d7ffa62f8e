package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * activity_contact_us has no layout-fa variant of its own; a layout-fa tag binds the same way as
 * the default layout.
 */
public class ActivityContactUsBindingFaImpl extends ActivityContactUsBindingImpl  {

    public ActivityContactUsBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
