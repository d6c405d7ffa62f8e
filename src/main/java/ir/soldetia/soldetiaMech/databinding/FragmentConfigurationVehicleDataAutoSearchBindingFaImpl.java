package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The auto-search page has no layout-fa variant of its own; a layout-fa tag binds the same way as
 * the default layout.
 */
public class FragmentConfigurationVehicleDataAutoSearchBindingFaImpl extends FragmentConfigurationVehicleDataAutoSearchBindingImpl {

    public FragmentConfigurationVehicleDataAutoSearchBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
