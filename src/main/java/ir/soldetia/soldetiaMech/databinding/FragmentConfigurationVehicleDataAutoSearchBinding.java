/*
 * Base binding for fragment_configuration_vehicle_data_auto_search. Its constructor fixes the
 * three view references, and the view model lives in a protected bindable field that only the
 * abstract setter's implementation writes. The static inflate and bind overloads hand the layout
 * id to ViewDataBinding, which builds the concrete subclass; calls without a component use
 * DataBindingUtil's default one.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel;

/**
 * Base binding for the vehicle-data auto-search page. It holds the Bluetooth toggle, the search
 * button and the systems list, and a single bindable view model.
 */
public abstract class FragmentConfigurationVehicleDataAutoSearchBinding extends ViewDataBinding {
    /**
     * Final and set once by the constructor, so these three fields refer to the same views for the
     * binding's life.
     */
    @NonNull
    public final BluetoothConnectionView imgBluetoothConnection;
    @NonNull
    public final ImageView imgSearchButton;
    @NonNull
    public final ListView listCarSystems;
    /**
     * Null until the subclass setter runs; the getter returns it unchanged and triggers nothing.
     */
    @Bindable
    protected VehicleDataAutoSearchConfigurationViewModel mVehicleDataAutoSearchConfigurationViewModel;

    /**
     * Views must arrive in the order toggle, search button, list, matching the subclass's array
     * slots 1 to 3.
     */
    protected FragmentConfigurationVehicleDataAutoSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, BluetoothConnectionView imgBluetoothConnection, ImageView imgSearchButton, ListView listCarSystems) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgBluetoothConnection = imgBluetoothConnection;
        this.imgSearchButton = imgSearchButton;
        this.listCarSystems = listCarSystems;
    }

    /**
     * Abstract so the concrete class decides what a new view model changes; callers may pass null.
     */
    public abstract void setVehicleDataAutoSearchConfigurationViewModel(@Nullable VehicleDataAutoSearchConfigurationViewModel vehicleDataAutoSearchConfigurationViewModel);

    @Nullable
    public VehicleDataAutoSearchConfigurationViewModel getVehicleDataAutoSearchConfigurationViewModel() {
        return mVehicleDataAutoSearchConfigurationViewModel;
    }

    @NonNull
    public static FragmentConfigurationVehicleDataAutoSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentConfigurationVehicleDataAutoSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The result is cast to this type; the cast holds when the framework maps this layout id
        // to a subclass of this class.
        return (FragmentConfigurationVehicleDataAutoSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_configuration_vehicle_data_auto_search, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentConfigurationVehicleDataAutoSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentConfigurationVehicleDataAutoSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and not attached, so the caller must add getRoot() to its fragment or view
        // tree.
        return (FragmentConfigurationVehicleDataAutoSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_configuration_vehicle_data_auto_search, null, false, bindingComponent);
    }

    public static FragmentConfigurationVehicleDataAutoSearchBinding bind(@NonNull View view) {
        // The view must be the root of an inflated auto-search layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentConfigurationVehicleDataAutoSearchBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentConfigurationVehicleDataAutoSearchBinding) bind(bindingComponent, view, R.layout.fragment_configuration_vehicle_data_auto_search);
    }
}
