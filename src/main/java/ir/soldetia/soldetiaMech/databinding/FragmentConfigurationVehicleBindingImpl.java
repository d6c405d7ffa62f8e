package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The default fragment_configuration_vehicle layout is, like the layout-fa one, a bare root with
 * no ids and no expressions, so it binds the same way.
 */
public class FragmentConfigurationVehicleBindingImpl extends FragmentConfigurationVehicleBindingFaImpl  {

    public FragmentConfigurationVehicleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
