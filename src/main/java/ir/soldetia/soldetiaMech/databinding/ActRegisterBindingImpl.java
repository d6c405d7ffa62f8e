package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The default act_register layout has the same views and ids as the layout-fa one, so it binds
 * the same way.
 */
public class ActRegisterBindingImpl extends ActRegisterBindingFaImpl {

    public ActRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
