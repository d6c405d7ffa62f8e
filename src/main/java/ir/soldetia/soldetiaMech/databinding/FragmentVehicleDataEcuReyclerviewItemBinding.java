/*
 * Declares the views and bindable values for one ECU row of the vehicle-data list, along with the
 * static factories that inflate that row layout or bind an existing view. Callers get an instance
 * from inflate or bind, then pass in an EcuResult and the VehicleDataConfigurationViewModel
 * through the abstract setters. A concrete subclass implements those setters to refresh the views,
 * and the getters return whatever was last stored.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.model.EcuResult;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel;

public abstract class FragmentVehicleDataEcuReyclerviewItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton imageButton;
    @NonNull
    public final ImageView imageView19;
    @NonNull
    public final TextViewIranYekan vehicleDataDetailEcuTitle;
    @NonNull
    public final ImageView vehicleDataDetailLoadItems;
    /**
     * The subclass setters write these fields and the getters read them back; either may be null.
     */
    @Bindable
    protected EcuResult mEcuData;
    @Bindable
    protected VehicleDataConfigurationViewModel mVehicleDataViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and the four views are kept as final
     * references.
     */
    protected FragmentVehicleDataEcuReyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton imageButton, ImageView imageView19, TextViewIranYekan vehicleDataDetailEcuTitle
        , ImageView vehicleDataDetailLoadItems) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.imageView19 = imageView19;
        this.vehicleDataDetailEcuTitle = vehicleDataDetailEcuTitle;
        this.vehicleDataDetailLoadItems = vehicleDataDetailLoadItems;
    }
    public abstract void setVehicleDataViewModel(@Nullable VehicleDataConfigurationViewModel VehicleDataViewModel);
    @Nullable
    public VehicleDataConfigurationViewModel getVehicleDataViewModel() {
        return mVehicleDataViewModel;
    }
    public abstract void setEcuData(@Nullable EcuResult EcuData);
    @Nullable
    public EcuResult getEcuData() {
        return mEcuData;
    }
    @NonNull
    public static FragmentVehicleDataEcuReyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default binding component. LayoutInflater adds the row to
        // root only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVehicleDataEcuReyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the ECU row layout and returns its binding, typed as this
        // class.
        return ViewDataBinding.<FragmentVehicleDataEcuReyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_ecu_reyclerview_item, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentVehicleDataEcuReyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVehicleDataEcuReyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so no container supplies layout parameters.
        return ViewDataBinding.<FragmentVehicleDataEcuReyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_ecu_reyclerview_item, null, false, component);
    }
    public static FragmentVehicleDataEcuReyclerviewItemBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentVehicleDataEcuReyclerviewItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which layout's binding to create for the view, and
        // the result is cast to this type.
        return (FragmentVehicleDataEcuReyclerviewItemBinding)bind(component, view, R.layout.fragment_vehicle_data_ecu_reyclerview_item);
    }
}
