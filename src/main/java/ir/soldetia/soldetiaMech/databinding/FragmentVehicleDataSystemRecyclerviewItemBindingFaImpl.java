package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The system row has no layout-fa variant of its own; a layout-fa tag binds the same way as the
 * default layout.
 */
public class FragmentVehicleDataSystemRecyclerviewItemBindingFaImpl extends FragmentVehicleDataSystemRecyclerviewItemBindingImpl {

    public FragmentVehicleDataSystemRecyclerviewItemBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
