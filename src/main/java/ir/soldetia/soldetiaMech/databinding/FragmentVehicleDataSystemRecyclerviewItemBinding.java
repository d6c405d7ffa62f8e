/*
 * Declares the abstract binding for one row of the vehicle data system list. It holds the row's
 * title view and two bindable variables: a CarSystemResult and the configuration view model. The
 * static inflate and bind methods build a binding from
 * R.layout.fragment_vehicle_data_system_recyclerview_item through ViewDataBinding, and the
 * subclass that maps the views and refreshes them is chosen there. Callers change the variables
 * only through the abstract setters, while the getters just return the stored fields.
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
import ir.soldetia.soldetiaMech.communication.model.CarSystemResult;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel;

/**
 * Base binding for one system list row. The concrete subclass implements the two setters and the
 * rebind logic.
 */
public abstract class FragmentVehicleDataSystemRecyclerviewItemBinding extends ViewDataBinding {
    /**
     * The subclass passes this in from its mapped views, and it is final, so it refers to the same
     * view for the binding's whole life.
     */
    @NonNull
    public final TextViewIranYekan vehicleDataDetailSystemTitle;
    /**
     * Written by the subclass setter, which also marks the row dirty; assigning this field
     * directly would not refresh the row.
     */
    @Bindable
    protected CarSystemResult mSystemData;
    @Bindable
    protected VehicleDataConfigurationViewModel mVehicleDataViewModel;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the row subclass
     * passes 0.
     */
    protected FragmentVehicleDataSystemRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextViewIranYekan vehicleDataDetailSystemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vehicleDataDetailSystemTitle = vehicleDataDetailSystemTitle;
    }
    /**
     * Abstract so the subclass can store the value, set its own dirty bit and request a rebind in
     * one call.
     */
    public abstract void setVehicleDataViewModel(@Nullable VehicleDataConfigurationViewModel VehicleDataViewModel);
    @Nullable
    public VehicleDataConfigurationViewModel getVehicleDataViewModel() {
        return mVehicleDataViewModel;
    }
    public abstract void setSystemData(@Nullable CarSystemResult SystemData);
    @Nullable
    public CarSystemResult getSystemData() {
        return mSystemData;
    }
    /**
     * Uses the default DataBindingComponent. With attachToRoot false, the row gets layout params
     * from root but is not added to it.
     */
    @NonNull
    public static FragmentVehicleDataSystemRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVehicleDataSystemRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVehicleDataSystemRecyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_system_recyclerview_item, root, attachToRoot, component);
    }
    /**
     * With no parent, the layout_ attributes on the row's root view have nothing to resolve
     * against.
     */
    @NonNull
    public static FragmentVehicleDataSystemRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVehicleDataSystemRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentVehicleDataSystemRecyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_system_recyclerview_item, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one; the result is
     * cast to this type.
     */
    public static FragmentVehicleDataSystemRecyclerviewItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentVehicleDataSystemRecyclerviewItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentVehicleDataSystemRecyclerviewItemBinding)bind(component, view, R.layout.fragment_vehicle_data_system_recyclerview_item);
    }
}
