/*
 * Declares the binding type for the fragment_configuration_vehicle layout. It exposes no views,
 * only a VehicleConfigurationViewModel held in a protected @Bindable field that subclasses set
 * through the abstract setter. Callers get instances from the static inflate or bind methods. The
 * overloads without a component use DataBindingUtil's default component, and all of them resolve
 * R.layout.fragment_configuration_vehicle.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleConfigurationViewModel;

public abstract class FragmentConfigurationVehicleBinding extends ViewDataBinding {
    /**
     * Protected so subclass setters can write it directly; the getter below reads the same field.
     */
    @Bindable
    protected VehicleConfigurationViewModel mVehicleConfigurationViewModel;

    /**
     * Only the root and the observed-field count go to the superclass, since this layout exposes
     * no child views.
     */
    protected FragmentConfigurationVehicleBinding(Object _bindingComponent, View _root,
        int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setVehicleConfigurationViewModel(@Nullable
                                                              VehicleConfigurationViewModel vehicleConfigurationViewModel);

    @Nullable
    public VehicleConfigurationViewModel getVehicleConfigurationViewModel() {
        return mVehicleConfigurationViewModel;
    }

    @NonNull
    public static FragmentConfigurationVehicleBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the component overload, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentConfigurationVehicleBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the view is not added
        // to it.
        return ViewDataBinding.<FragmentConfigurationVehicleBinding>inflateInternal(inflater, R.layout.fragment_configuration_vehicle, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentConfigurationVehicleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentConfigurationVehicleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflated view is neither attached nor given a parent's layout
        // parameters.
        return ViewDataBinding.<FragmentConfigurationVehicleBinding>inflateInternal(inflater, R.layout.fragment_configuration_vehicle, null, false, component);
    }
    public static FragmentConfigurationVehicleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfigurationVehicleBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view inflated from this layout and casts the result to this type.
        return (FragmentConfigurationVehicleBinding)bind(component, view, R.layout.fragment_configuration_vehicle);
    }
}
